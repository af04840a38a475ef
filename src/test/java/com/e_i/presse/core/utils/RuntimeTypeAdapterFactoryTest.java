/*
 * Checks a Gson built with RuntimeTypeAdapterFactory for MenuBase, in which only MenuFolder and
 * MenuLastContent are labelled. A folder written as MenuBase and read back comes out as a
 * MenuFolder. Its nested child is restored as its own subtype, with its filter kept and its parent
 * folder name set. Writing a subtype that has no label throws instead.
 */
package com.e_i.presse.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.menu.ContentTypeFilter;
import com.e_i.presse.businessmodel.menu.FolderDisplayType;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuExternal;
import com.e_i.presse.businessmodel.menu.MenuFolder;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RuntimeTypeAdapterFactoryTest {

    /**
     * The labels "folder" and "last" go into the JSON and choose the subtype when it is read.
     * MenuExternal gets no label here, which the last part of the test depends on.
     */
    private final Gson gson = new GsonBuilder().registerTypeAdapterFactory(
            RuntimeTypeAdapterFactory.of(MenuBase.class)
                    .registerSubtype(MenuFolder.class, "folder")
                    .registerSubtype(MenuLastContent.class, "last")).create();

    @Test
    public void storedMenusAreReadBackAsTheirSubtypeAndAnUnregisteredOneFails() {
        MenuFolder folder = new MenuFolder("k1", "Formats", null, null,
                Arrays.asList(new MenuLastContent("k2", "Vidéos", null, null, ContentTypeFilter.VIDEO, "/videos")),
                FolderDisplayType.MATRIX);

        MenuFolder read = (MenuFolder) gson.fromJson(gson.toJson(folder, MenuBase.class), MenuBase.class);

        MenuLastContent child = (MenuLastContent) read.getSubMenus().get(0);
        assertEquals(ContentTypeFilter.VIDEO, child.getFilter());
        assertEquals("Formats", child.getTagInformation().getParentFolderName());

        MenuBase external = new MenuExternal("k3", "Annonces", null, null, "https://annonces.example.org");
        try {
            // Writing alone already fails, before any reading, because MenuExternal has no
            // registered label.
            gson.toJson(external, MenuBase.class);
            throw new AssertionError("an unregistered subtype must not be written");
        } catch (JsonParseException expected) {
            // The error message names the class that has no label.
            assertTrue(expected.getMessage().contains("MenuExternal"));
        }
    }
}
