package com.e_i.presse.storage.database;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.e_i.presse.storage.database.entity.SurveyVoteEntity;

import java.util.Date;
import java.util.List;

@Dao
public interface SurveyVoteDao {

    /**
     * A new vote in the same survey replaces the previous one.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(SurveyVoteEntity vote);

    @Query("SELECT * FROM survey_vote WHERE surveyId = :surveyId")
    LiveData<SurveyVoteEntity> getVoteForSurvey(String surveyId);

    /**
     * Keys of every survey or poll voted in (what PollHelper checks a poll key against).
     */
    @Query("SELECT surveyId FROM survey_vote")
    LiveData<List<String>> getAllVoteKeys();

    @Query("DELETE FROM survey_vote WHERE voteDate < :date")
    void deleteAllSurveyVotesPriorToDate(Date date);
}
