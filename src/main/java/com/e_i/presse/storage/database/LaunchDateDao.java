/*
 * Stores one dated row per recorded launch, counts those from a date on, and prunes older rows.
 */
package com.e_i.presse.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.e_i.presse.storage.database.entity.LaunchDateEntity;

import java.util.Date;

@Dao
public interface LaunchDateDao {

    @Insert
    void save(LaunchDateEntity launchDate);

    /**
     * Launches on or after the given date.
     */
    @Query("SELECT COUNT(*) FROM launch_date WHERE launchDate >= :date")
    LiveData<Integer> countLaunchesSince(Date date);

    /**
     * Strict bound: a launch exactly at date is kept and still counted.
     */
    @Query("DELETE FROM launch_date WHERE launchDate < :date")
    void deleteAllLaunchesPriorToDate(Date date);
}
