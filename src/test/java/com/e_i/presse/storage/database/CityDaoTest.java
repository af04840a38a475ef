/*
 * Stores areas and towns through CityDao in the database of the InMemoryDatabase rule and reads
 * them back as paged lists. names turns a DataSource.Factory into a LiveData of PagedList,
 * observes it and maps each town to "town/area". Because the rule makes Room and LiveData run on
 * the calling thread and the fetch executor here runs inline too, the list is already loaded when
 * observeForever returns.
 */
package com.e_i.presse.storage.database;

import static org.junit.Assert.assertEquals;

import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.location.City;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

/**
 * The towns of the "our towns" menu in an in-memory Room database.
 */
@RunWith(RobolectricTestRunner.class)
public class CityDaoTest {

    @Rule
    public final InMemoryDatabase database = new InMemoryDatabase();

    private static List<String> names(DataSource.Factory<Integer, City> factory) {
        final LiveData<PagedList<City>> liveData = new LivePagedListBuilder<>(factory, 50).setFetchExecutor(Runnable::run).build();
        final AtomicReference<PagedList<City>> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        // value.get() holds the list only because every executor involved runs inline; 50 is the
        // page size, larger than any list here.
        return value.get().stream().map(city -> city.name + "/" + city.area.name).collect(Collectors.toList());
    }

    private static City city(String name, City.Area area) {
        // Each town gets one keyword whose URL is the town name after a slash.
        return new City(name, area, Collections.singletonList(new Keyword(name, "/" + name, "ville")));
    }

    @Test
    public void townsAreListedAreaByAreaAndReplacedByTheNextList() {
        final City.Area north = new City.Area("Nord");
        final City.Area south = new City.Area("Sud");
        database.get().cityDao().insertNewCities(Arrays.asList(north, south), Arrays.asList(city("Sorel", south), city("Nangis", north), city("Saint-Rémy", south)));

        // Nord comes before Sud, and inside Sud Sorel comes before Saint-Rémy, the order in which
        // they were inserted, not the alphabetical one.
        assertEquals(Arrays.asList("Nangis/Nord", "Sorel/Sud", "Saint-Rémy/Sud"), names(database.get().cityDao().getCities()));
        // "S%" is an SQL LIKE pattern matching names that start with S.
        assertEquals(Arrays.asList("Sorel/Sud", "Saint-Rémy/Sud"), names(database.get().cityDao().getCitiesForSearchName("S%")));

        // A second insert replaces the whole list: the Sud towns go along with the old Nord one.
        database.get().cityDao().insertNewCities(Collections.singletonList(north), Collections.singletonList(city("Noyon", north)));

        assertEquals(Collections.singletonList("Noyon/Nord"), names(database.get().cityDao().getCities()));
    }
}
