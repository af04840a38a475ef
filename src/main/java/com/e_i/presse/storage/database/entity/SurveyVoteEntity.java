package com.e_i.presse.storage.database.entity;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

/**
 * The user's vote in a survey or poll, kept once the server has accepted it: one row per survey,
 * holding the key of the chosen option and when the vote was cast.
 */
@Entity(tableName = "survey_vote")
public class SurveyVoteEntity {

    @PrimaryKey
    @NonNull
    public final String surveyId;

    public final String voteKey;

    public final Date voteDate;

    public SurveyVoteEntity(@NonNull String surveyId, String voteKey, Date voteDate) {
        this.surveyId = surveyId;
        this.voteKey = voteKey;
        this.voteDate = voteDate;
    }
}
