/*
 * Tracks which contents the user has opened and when, keyed by content id, so each item can be
 * marked as new, read or updated. The constructor loads the stored history from the repository
 * once through LiveData, drops entries older than the configured duration, merges visits recorded
 * while loading, and writes the result back. Until that finishes, addContentHistory queues entries
 * in temporaryStorage instead of the map. Every later change rewrites the whole map to the
 * repository through storeData, and turning history off empties both the map and the stored
 * history.
 */
package com.e_i.presse.helpers.contenthistory;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.history.ContentHistory;
import com.e_i.presse.businessmodel.editorial.history.HistorySettings;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.repository.NavigationHistoryRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NavigationHistoryHelper {

    /*
     * Attributes
     */
    private final Map<String, ContentHistory> data;
    /**
     * Stays false until the first non-null history list arrives, or is set at once when history is
     * off; while false, new visits go to temporaryStorage instead of data.
     */
    private boolean wasInitialized = false;

    /**
     * Offsets passed to _addDays to build the pruning cutoff; LONG_DURATION applies to every
     * duration except SHORT.
     */
    private static final int LONG_DURATION = -7;
    private static final int SHORT_DURATION = -1;

    private final NavigationHistoryRepository repository;
    /**
     * Visits recorded before loading completes; they are merged after the loaded entries, so a
     * visit made during loading replaces a stored entry with the same id.
     */
    private final List<ContentHistory> temporaryStorage;

    /*
     * Constructor
     */
    public NavigationHistoryHelper(final NavigationHistoryRepository repository) {
        this.repository = repository;
        this.data = new HashMap<>();
        this.temporaryStorage = new ArrayList<>();

        if (this.repository.getHistorySettings().isActivated()) {
            // Check history for deprecated data
            final LiveData<List<ContentHistory>> listLiveData = this.repository.getContentHistory();
            // observeForever needs no lifecycle owner, so the observer stays registered until it
            // removes itself; null emissions are ignored and keep it waiting.
            listLiveData.observeForever(new Observer<List<ContentHistory>>() {
                @Override
                public void onChanged(@Nullable List<ContentHistory> contentHistories) {
                    if (contentHistories != null) {
                        // Unregistering on the first real list makes pruning and merging run once;
                        // otherwise later emissions of this LiveData would rebuild data again.
                        listLiveData.removeObserver(this);
                        if (!contentHistories.isEmpty()) {
                            Date currentDate = new Date();
                            // The cutoff is the current date shifted by the duration offset, e.g.
                            // a LONG setting passes -7 to _addDays, and only entries dated after
                            // that cutoff are kept below.
                            Date maxAcceptedDate = DateExtensionKt._addDays(currentDate, getHistorySettingsDuration(NavigationHistoryHelper.this.repository.getHistorySettings()));
                            // Iterate through list in order to remove deprecated items
                            for (ContentHistory contentHistory : contentHistories) {
                                // Entries at or before the cutoff are simply not copied into data;
                                // since storeData writes only data, they also vanish from the
                                // repository.
                                if (contentHistory.getDate().after(maxAcceptedDate)) {
                                    data.put(contentHistory.getId(), contentHistory);
                                }
                            }
                        }
                        // Set before merging so any visit recorded from now on goes straight into
                        // data and is saved.
                        wasInitialized = true;
                        if (!temporaryStorage.isEmpty()) {
                            for (ContentHistory contentHistory: temporaryStorage) {
                                NavigationHistoryHelper.this.data.put(contentHistory.getId(), contentHistory);
                            }
                        }
                        // Runs even when the loaded list was empty, so the repository ends up
                        // holding exactly the pruned and merged map.
                        storeData();
                    }
                }
            });
        } else {
            // With history off there is nothing to load, so the helper is ready at once and both
            // memory and repository history are wiped.
            this.wasInitialized = true;
            this.clearStorage();
        }
    }

    /*
     * Private Methods
     */
    private void clearStorage() {
        this.data.clear();
        this.repository.resetContentHistory();
    }

    /**
     * Chooses the pruning offset: SHORT gives SHORT_DURATION (-1), any other duration gives
     * LONG_DURATION (-7).
     */
    private int getHistorySettingsDuration(HistorySettings historySettings) {
        int duration;

        switch (historySettings.getDuration()) {
            case SHORT:
                duration = SHORT_DURATION;
                break;
            default:
                duration = LONG_DURATION;
                break;
        }

        return duration;
    }

    private void storeData() {
        // Sends a fresh list of all current entries each time, so the repository always receives
        // the complete history rather than a change.
        this.repository.setContentHistory(new ArrayList<>(this.data.values()));
    }

    /*
     * Public Methods
     */
    public void addContentHistory(final ContentBase content, Date userDate) {
        // Nothing is recorded when content is null, history is off, or the content key is empty.
        if (content != null && this.repository.getHistorySettings().isActivated()) {
            Date dateToSave = userDate != null ? userDate : new Date();
            String contentId = content.getKey();
            if (!StringUtils.isEmpty(contentId)) {
                ContentHistory dataToSave = new ContentHistory(contentId, dateToSave);
                if (this.wasInitialized) {
                    // The map is keyed by id, so a repeat visit replaces the earlier entry and its
                    // date.
                    this.data.put(contentId, dataToSave);
                    this.storeData();
                } else {
                    this.temporaryStorage.add(dataToSave);
                }
            }
        }
    }

    /**
     * Turning history off wipes the stored history before saving the new settings; turning it on
     * does not reload anything, since only the constructor loads from the repository.
     */
    public void addSettings(boolean activated, HistorySettings.Duration duration) {
        if (!activated) {
            this.clearStorage();
        }

        this.repository.setHistorySettings(new HistorySettings(activated, duration));
    }

    public boolean getHistoryActivation() {
        return this.repository.getHistorySettings().isActivated();
    }

    public HistorySettings.Duration getHistoryDuration() {
        return this.repository.getHistorySettings().getDuration();
    }

    public HistoryState getContentHistoryState(ContentLight content) {
        return content != null ? this.getContentHistoryState(content.getKey(), content.getDate()) : HistoryState.NEW;
    }

    public HistoryState getContentHistoryState(ContentBase content) {
        return content != null ? getContentHistoryState(content.getKey(), content.getLastDate()) : HistoryState.NEW;
    }

    /**
     * Returns NEW when history is off, the id is empty or unseen, or the server date is null;
     * otherwise UPDATED when the stored visit date is before the server date, and READ when it is
     * equal or later.
     */
    private HistoryState getContentHistoryState(String id, Date contentServerDate) {

        HistoryState result = HistoryState.NEW;

        if (this.repository.getHistorySettings().isActivated()) {
            ContentHistory storedContentHistory = null;
            if (!StringUtils.isEmpty(id)) {
                storedContentHistory = this.data.get(id);
            }

            if (storedContentHistory != null && contentServerDate != null) {
                if (storedContentHistory.getDate().before(contentServerDate))
                    result = HistoryState.UPDATED;
                else
                    result = HistoryState.READ;
            }
        }

        return result;
    }
}
