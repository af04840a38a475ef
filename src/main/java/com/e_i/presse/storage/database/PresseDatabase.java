/*
 * Declares the Room database holding survey votes, launch dates and towns, and hands out its three
 * DAOs; DateConverter stores Date values, including query parameters, as milliseconds.
 */
package com.e_i.presse.storage.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.e_i.presse.storage.database.entity.CityEntity;
import com.e_i.presse.storage.database.entity.LaunchDateEntity;
import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

/**
 * The application's Room database.
 */
@Database(entities = {SurveyVoteEntity.class, LaunchDateEntity.class, CityEntity.class}, version = 1, exportSchema = false)
@TypeConverters(DateConverter.class)
public abstract class PresseDatabase extends RoomDatabase {

    // Room generates the implementation behind each abstract DAO getter.
    public abstract SurveyVoteDao surveyVoteDao();

    public abstract CityDao cityDao();

    public abstract LaunchDateDao launchDateDao();
}
