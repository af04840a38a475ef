/*
 * Parses the menu and location menu responses from BackendStandIn into typed entries.
 * MenuWebservice yields a MenuDto whose horizontal and main menus hold MenuBase entries of
 * different subclasses, which the first test tells apart with instanceof and casts.
 * LocationMenuWebservice yields areas and cities, and each city holds its area. The last test
 * stops BackendStandIn, so the menu request ends as a network error.
 */
package com.e_i.presse.webservice.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.e_i.presse.businessmodel.menu.ContentTypeFilter;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuEdition;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.webservice.BackendStandInTestBase;
import com.e_i.presse.webservice.location.CityWithAreaDto;
import com.e_i.presse.webservice.location.LocationMenuWebservice;

import org.junit.Test;

import java.util.List;

import stubs.backend.BackendStandIn;

public class MenuWebservicesTest extends BackendStandInTestBase {

    @Test
    public void eachMenuGetsItsKind() {
        MenuDto menu = call(new MenuWebservice("")).getData();

        List<MenuBase> horizontal = menu.getHorizontalMenu();
        assertTrue(horizontal.get(0) instanceof MenuListByBlock);
        assertEquals(2, menu.getMainMenu().size());
        // The fourth entry of the first main menu group is cast straight to MenuLastContent. A
        // different kind of entry at that position fails with ClassCastException rather than an
        // assertion message.
        MenuLastContent videos = (MenuLastContent) menu.getMainMenu().get(0).getMenus().get(3);
        assertEquals(ContentTypeFilter.VIDEO, videos.getFilter());
        List<MenuBase> services = menu.getMainMenu().get(1).getMenus();
        assertTrue(services.get(1) instanceof MenuLocationList);
        // In the second group, the fourth entry is cast to MenuEdition and its code is compared
        // with "RIV".
        assertEquals("RIV", ((MenuEdition) services.get(3)).getCode());
    }

    @Test
    public void townsOfTheMenuAreInTheirArea() {
        CityWithAreaDto dto = call(new LocationMenuWebservice()).getData();

        assertEquals(2, dto.getAreas().size());
        assertEquals(3, dto.getCities().size());
        // Three cities share two areas. Each city holds its area as a field, so the area name is
        // read from the city itself without a lookup in getAreas().
        assertEquals("Pays de la Rive", dto.getCities().get(0).area.name);
        assertFalse(dto.getCities().get(0).keywordList.isEmpty());
    }

    @Test
    public void aStoppedServerIsANetworkError() {
        BackendStandIn.stop();

        ResourceBase<MenuDto> result = call(new MenuWebservice(""));

        assertTrue(result.isNetworkError());
    }
}
