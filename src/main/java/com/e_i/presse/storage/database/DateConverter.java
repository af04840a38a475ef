package com.e_i.presse.storage.database;

import androidx.room.TypeConverter;

import java.util.Date;

/**
 * Dates are stored as milliseconds since the epoch, so they compare in SQL as numbers.
 */
public class DateConverter {

    @TypeConverter
    public static Date toDate(Long time) {
        return time == null ? null : new Date(time);
    }

    @TypeConverter
    public static Long toTime(Date date) {
        return date == null ? null : date.getTime();
    }
}
