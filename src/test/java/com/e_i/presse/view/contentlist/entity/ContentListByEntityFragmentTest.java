package com.e_i.presse.view.contentlist.entity;

import android.content.Intent;
import android.net.Uri;

import com.e_i.presse.view.home.MainActivity;
import com.e_i.presse.view.home.MainActivityTestBase;

import org.junit.Test;

/**
 * An entity's page, from a link resolved as an entity: with infos to show, its card above the
 * contents that name it.
 */
public class ContentListByEntityFragmentTest extends MainActivityTestBase {

    @Test
    public void aLinkToAnEntityWithInfosShowsItsCardAndItsContents() {
        final MainActivity activity = start(new Intent(Intent.ACTION_VIEW, Uri.parse("presse://content/list?cmsUrl=/entite/e1")));

        shown(activity, ContentListByEntityWithDataFragment.class);
        shown(activity, "Samir Benali");
        shown(activity, "Attaquant du FC Rivebourg");
        shown(activity, "Football : Rivebourg s'impose face à Montclair (2-1)");
    }
}
