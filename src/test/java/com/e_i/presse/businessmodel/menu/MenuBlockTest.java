/*
 * Checks that building a MenuBlock writes analytics tag information into its entries and, through
 * a folder, into the folder's children. The block name reaches both top entries and folder
 * children. The folder name is set only on entries inside a folder, and the url is the entry's own
 * link.
 */
package com.e_i.presse.businessmodel.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MenuBlockTest {

    @Test
    public void entriesRecordTheirBlockAndFolderForTheAnalytics() {
        MenuListContent football = new MenuListContent("k1", "Football", null, null, "/sport/football");
        MenuExternal tickets = new MenuExternal("k2", "Billetterie", null, null, "https://billetterie.example.org");
        MenuFolder sport = new MenuFolder("k3", "Sport", null, null, Arrays.asList(football, tickets), FolderDisplayType.FOLD);
        MenuLastContent videos = new MenuLastContent("k4", "Vidéos", null, null, ContentTypeFilter.VIDEO, "/videos");

        // The block is built only for this effect: the tags are set during construction and the
        // object itself is not kept.
        new MenuBlock("Rubriques", Arrays.asList(sport, videos), BlockDisplayType.REGULAR);

        assertEquals("Rubriques", sport.getTagInformation().getParentBlockName());
        assertEquals("Rubriques", football.getTagInformation().getParentBlockName());
        assertEquals("Sport", football.getTagInformation().getParentFolderName());
        assertEquals("https://billetterie.example.org", tickets.getTagInformation().getUrl());
        assertNull(videos.getTagInformation().getParentFolderName());
        assertEquals("/videos", videos.getTagInformation().getUrl());
    }
}
