package com.e_i.presse.view.search;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.view.ScreenHostActivity;
import com.e_i.presse.webservice.BackendStandInTestBase;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@Config(application = BaseApplication.class)
public class SearchFragmentTest extends BackendStandInTestBase {

    private static SearchFragment search(String word) {
        SearchFragment fragment = new SearchFragment();
        fragment.search = word;
        return ScreenHostActivity.show(fragment);
    }

    @Test
    public void theArticlesHoldingTheWordAreListed() {
        SearchFragment fragment = search("derby");

        // the word in the title or in the text
        assertEquals(Arrays.asList("Vidéo : les buts du derby", "En images : l'ambiance du derby",
                        "Football : Rivebourg s'impose face à Montclair (2-1)"),
                await(() -> ScreenHostActivity.titles(fragment.getAdapter())));
    }

    @Test
    public void aSearchWithoutResultShowsTheNoDataView() {
        SearchFragment fragment = search("introuvable");
        View noData = fragment.getView().findViewById(R.id.no_data_view);

        await(() -> noData.getVisibility() == View.VISIBLE ? true : null);
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.loading_view).getVisibility());
    }
}
