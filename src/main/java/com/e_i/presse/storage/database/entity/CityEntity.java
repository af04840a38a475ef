package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.location.City;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * A town of the "our towns" menu as stored: its rank in the menu, its name, the name of its area
 * and its keywords as JSON.
 */
@Entity(tableName = "city")
public class CityEntity {

    private static final Gson GSON = new Gson();

    /** Rank in the menu: the towns are read back in the order they were stored. */
    @PrimaryKey
    public final int position;

    @NonNull
    public final String name;

    @NonNull
    public final String areaName;

    public final String keywords;

    public CityEntity(int position, @NonNull String name, @NonNull String areaName, String keywords) {
        this.position = position;
        this.name = name;
        this.areaName = areaName;
        this.keywords = keywords;
    }

    public static CityEntity fromCity(int position, City city) {
        return new CityEntity(position, city.name, city.area.name, GSON.toJson(city.keywordList));
    }

    public City toCity() {
        final List<Keyword> keywordList = GSON.fromJson(keywords, new TypeToken<List<Keyword>>() { }.getType());
        return new City(name, new City.Area(areaName), keywordList);
    }
}
