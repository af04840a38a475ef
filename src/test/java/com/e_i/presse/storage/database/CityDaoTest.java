package com.e_i.presse.storage.database;

import static org.junit.Assert.assertEquals;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.arch.core.executor.TaskExecutor;
import androidx.lifecycle.LiveData;
import androidx.paging.DataSource;
import androidx.paging.LivePagedListBuilder;
import androidx.paging.PagedList;
import androidx.room.Room;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.location.City;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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

    private PresseDatabase database;
    private CityDao dao;

    @Before
    public void openDatabase() {
        ArchTaskExecutor.getInstance().setDelegate(new TaskExecutor() {
            @Override
            public void executeOnDiskIO(Runnable runnable) {
                runnable.run();
            }

            @Override
            public void postToMainThread(Runnable runnable) {
                runnable.run();
            }

            @Override
            public boolean isMainThread() {
                return true;
            }
        });
        database = Room.inMemoryDatabaseBuilder(RuntimeEnvironment.getApplication(), PresseDatabase.class)
                .allowMainThreadQueries()
                .setQueryExecutor(Runnable::run)
                .setTransactionExecutor(Runnable::run)
                .build();
        dao = database.cityDao();
    }

    @After
    public void closeDatabase() {
        database.close();
        ArchTaskExecutor.getInstance().setDelegate(null);
    }

    private static List<String> names(DataSource.Factory<Integer, City> factory) {
        final LiveData<PagedList<City>> liveData = new LivePagedListBuilder<>(factory, 50).setFetchExecutor(Runnable::run).build();
        final AtomicReference<PagedList<City>> value = new AtomicReference<>();
        liveData.observeForever(value::set);
        return value.get().stream().map(city -> city.name + "/" + city.area.name).collect(Collectors.toList());
    }

    private static City city(String name, City.Area area) {
        return new City(name, area, Collections.singletonList(new Keyword(name, "/" + name, "ville")));
    }

    @Test
    public void townsAreListedAreaByAreaAndReplacedByTheNextList() {
        final City.Area north = new City.Area("Nord");
        final City.Area south = new City.Area("Sud");
        dao.insertNewCities(Arrays.asList(north, south), Arrays.asList(city("Sorel", south), city("Nangis", north), city("Saint-Rémy", south)));

        assertEquals(Arrays.asList("Nangis/Nord", "Sorel/Sud", "Saint-Rémy/Sud"), names(dao.getCities()));
        assertEquals(Arrays.asList("Sorel/Sud", "Saint-Rémy/Sud"), names(dao.getCitiesForSearchName("S%")));

        dao.insertNewCities(Collections.singletonList(north), Collections.singletonList(city("Noyon", north)));

        assertEquals(Collections.singletonList("Noyon/Nord"), names(dao.getCities()));
    }
}
