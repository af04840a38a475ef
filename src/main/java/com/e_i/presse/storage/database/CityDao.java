package com.e_i.presse.storage.database;

import androidx.paging.DataSource;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;
import androidx.room.Transaction;

import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.storage.database.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * The towns of the "our towns" menu, listed area by area in the order of the areas.
 */
@Dao
public abstract class CityDao {

    @Query("SELECT * FROM city ORDER BY position")
    abstract DataSource.Factory<Integer, CityEntity> getCityEntities();

    @Query("SELECT * FROM city WHERE name LIKE :search ORDER BY position")
    abstract DataSource.Factory<Integer, CityEntity> getCityEntitiesForSearchName(String search);

    @Query("DELETE FROM city")
    abstract void deleteAll();

    @Insert
    abstract void insert(List<CityEntity> cities);

    public DataSource.Factory<Integer, City> getCities() {
        return getCityEntities().map(CityEntity::toCity);
    }

    /**
     * @param search a LIKE pattern on the town name, e.g. "Ver%"
     */
    public DataSource.Factory<Integer, City> getCitiesForSearchName(String search) {
        return getCityEntitiesForSearchName(search).map(CityEntity::toCity);
    }

    /**
     * Replaces the stored towns: those of each area in the order of the areas, then those whose
     * area is not listed.
     */
    @Transaction
    public void insertNewCities(List<City.Area> areas, List<City> cities) {
        final List<City> ordered = new ArrayList<>();
        for (City.Area area : areas) {
            for (City city : cities) {
                if (city.area.name.equals(area.name)) {
                    ordered.add(city);
                }
            }
        }
        for (City city : cities) {
            if (!ordered.contains(city)) {
                ordered.add(city);
            }
        }
        final List<CityEntity> entities = new ArrayList<>();
        for (City city : ordered) {
            entities.add(CityEntity.fromCity(entities.size(), city));
        }
        deleteAll();
        insert(entities);
    }
}
