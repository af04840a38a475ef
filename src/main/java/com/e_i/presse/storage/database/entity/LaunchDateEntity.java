package com.e_i.presse.storage.database.entity;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * One launch of the application, counted by the rate-the-app campaign.
 */
@Entity(tableName = "launch_date")
public class LaunchDateEntity {

    @PrimaryKey(autoGenerate = true)
    public long id;

    public final Date launchDate;

    public LaunchDateEntity(Date launchDate) {
        this.launchDate = launchDate;
    }
}
