package com.e_i.presse.view.timeline;

import static org.junit.Assert.assertEquals;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.view.ScreenHostActivity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@Config(application = BaseApplication.class)
public class TimelineFragmentTest extends BackendStandInTestBase {

    @Test
    public void theLiveNewsTabListsTheLiveNewsKeywordNewestFirst() {
        TimelineFragment fragment = ScreenHostActivity.show(new TimelineFragment());

        assertEquals(Arrays.asList(
                        "Municipales : trois listes déposées à Rivebourg",
                        "Sondage : faut-il piétonniser le centre de Rivebourg ?",
                        "Rivebourg : le nouveau pont ouvrira au printemps",
                        "Grand format : Montclair, une ville qui change"),
                await(() -> ScreenHostActivity.titles(fragment.getAdapter())));
    }
}
