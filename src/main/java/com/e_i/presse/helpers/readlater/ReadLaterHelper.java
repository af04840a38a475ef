/*
 * Keeps the in-memory read-later entries, keyed by content key with an ADDED or DELETED state and
 * a date. It mirrors them to local storage through the repository and syncs them with the server
 * when a user is logged in. The constructor loads the saved entries once; changes requested before
 * that load arrives are queued in temporaryStorage and replayed afterwards. Each change rewrites
 * the whole map to storage and publishes an updated count through numberOfReadLater, while
 * shouldRefresh signals list screens to reload. getReadLaterContentList syncs first for a
 * logged-in user, then resolves the ADDED keys, newest first, into content items.
 */
package com.e_i.presse.helpers.readlater;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState;
import com.e_i.presse.core.extensions.DateExtensionKt;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.content.ReadLaterContentRepository;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReadLaterHelper {
    //////////////////////////////////////////////////////////////////
    ///////////////////////////  Constants ///////////////////////////
    //////////////////////////////////////////////////////////////////

    private static final int PURGE_TIME = -7; // 7 days

    //////////////////////////////////////////////////////////////////
    //////////////////////////// Properties //////////////////////////
    //////////////////////////////////////////////////////////////////

    private final ReadLaterContentRepository    readLaterContentRepository;
    private final UserRepository                userRepository;
    /**
     * DELETED entries stay here too so their removal can be stored and synced, so the map size is
     * not the number of ADDED items.
     */
    private final Map<String, ReadLaterContent> data;
    /**
     * Changes requested before the initial load finished; they are copied into data once that load
     * arrives.
     */
    private final List<ReadLaterContent>        temporaryStorage;

    /**
     * Set once the saved list has been loaded; adds, removes and syncs only touch data after this.
     */
    private       boolean                       wasInitialized       = false;
    private final MutableLiveData<Integer>      numberOfReadLater;
    /**
     * Carries true when a key not yet in data is added and false when a known key is re-added.
     */
    private final MutableLiveData<Event<Boolean>>     shouldRefresh;

    //////////////////////////////////////////////////////////////////
    ////////////////////////// Constructors //////////////////////////
    //////////////////////////////////////////////////////////////////

    public ReadLaterHelper(ReadLaterContentRepository readLaterContentRepository, UserRepository userRepository) {
        this.readLaterContentRepository = readLaterContentRepository;
        this.userRepository = userRepository;
        this.data = new HashMap<>();
        this.temporaryStorage = new ArrayList<>();
        this.numberOfReadLater = new MutableLiveData<>();
        this.shouldRefresh = new MutableLiveData<>();

        // Fetch already saved read later content and purge old values
        LiveData<List<ReadLaterContent>> listLiveData = readLaterContentRepository.getReadLaterContents();
        //noinspection Convert2Lambda
        listLiveData.observeForever(new Observer<List<ReadLaterContent>>() {
            @Override
            public void onChanged(@Nullable List<ReadLaterContent> readLaterContents) {
                // Null emissions are skipped and the observer stays attached until a non-null list
                // arrives, so the load is applied only once.
                if (readLaterContents != null) {
                    //noinspection ConstantConditions
                    listLiveData.removeObserver(this);
                    int currentNumberOfReadLater = 0;
                    if (!readLaterContents.isEmpty()) {
                        // Example: at noon on the 10th, purgeDate is noon on the 3rd; an entry
                        // dated the 5th is kept and one dated the 2nd is expired.
                        Date purgeDate = DateExtensionKt._addDays(new Date(),PURGE_TIME); // substract 7 days
                        for (ReadLaterContent content : readLaterContents) {
                            if (content.getDate().after(purgeDate)) {
                                // valid
                                data.put(content.getKey(), content);
                                if (content.getState() == ReadLaterState.ADDED) {
                                    ++currentNumberOfReadLater;
                                }
                            } else {
                                // obsolete
                                if (content.getState() == ReadLaterState.ADDED) {
                                    content.setState(ReadLaterState.DELETED, new Date());
                                    data.put(content.getKey(), content);
                                }
                            }
                        }
                    }
                    // The count is taken before the queued changes are replayed, so items added
                    // before loading show up only at the next update.
                    numberOfReadLater.postValue(currentNumberOfReadLater);
                    wasInitialized = true;
                    // Apply the changes made before initialization
                    if (!temporaryStorage.isEmpty()) {
                        // Queued entries overwrite loaded ones with the same key, and the 20-item
                        // cap is not applied to them.
                        for (ReadLaterContent content : temporaryStorage) {
                            data.put(content.getKey(), content);
                        }
                    }
                    // Persists both the purge results and the replayed changes.
                    storeData();
                }
            }
        });
    }

    //////////////////////////////////////////////////////////////////
    ///////////////////////////// Getters ////////////////////////////
    //////////////////////////////////////////////////////////////////

    private int getNumberOfAddedElements() {
        // Counts only ADDED entries, unlike data.size().
        int numberOfReadLater = 0;
        Collection<ReadLaterContent> addedReadLaterContents = data.values();
        for (ReadLaterContent content : addedReadLaterContents) {
            if (content.getState() == ReadLaterState.ADDED) {
                ++numberOfReadLater;
            }
        }
        return numberOfReadLater;
    }

    //////////////////////////////////////////////////////////////////
    /////////////////////////// Public Methods ///////////////////////
    //////////////////////////////////////////////////////////////////

    public void addReadLaterContent(String contentKey) {
        // Entry point for the notification action; forceAdd means an already added key gets a new
        // date instead of being toggled to DELETED.
        if (!StringUtils.isEmpty(contentKey)) {
            addOrRemoveContent(contentKey, true);
        }
    }

    /**
     * Toggles: a key currently ADDED becomes DELETED; any other key becomes ADDED.
     */
    public void addOrRemoveContent(@NonNull ContentBase content) {
        addOrRemoveContent(content.getKey(), false);
    }

    public void addOrRemoveContent(@NonNull ContentLight content) {
        addOrRemoveContent(content.getKey(), false);
    }

    public boolean contentAlreadyAddedInStorage(@NonNull ContentBase content) {
        return contentAlreadyAddedInStorage(content.getKey());
    }

    public boolean contentAlreadyAddedInStorage(@NonNull ContentLight content) {
        return contentAlreadyAddedInStorage(content.getKey());
    }

    public void emptyStorage() {
        // Drops every entry including DELETED markers and stores the empty list; no server sync is
        // started here.
        data.clear();
        storeData();
        shouldRefresh.postValue(new Event<>(true));
        numberOfReadLater.postValue(0);
    }

    public LiveData<Integer> getNumberOfReadLaterContents() {
        return numberOfReadLater;
    }

    public LiveData<Event<Boolean>> shouldRefreshList() {
        return shouldRefresh;
    }

    public LiveData<ResourceBase<List<ContentLight>>> getReadLaterContentList() {
        // Mediator that relays each non-null list resource and detaches the source once a final
        // one arrives.
        final MediatorLiveData<ResourceBase<List<ContentLight>>> readLaterListLiveData = new MediatorLiveData<>();
        final Runnable getReadLaterContentList = new Runnable() {
            @Override
            public void run() {
                final LiveData<ResourceBase<List<ContentLight>>> listLiveData = getReadLaterContentListInternal();
                //noinspection Convert2Lambda
                readLaterListLiveData.addSource(listLiveData, new Observer<ResourceBase<List<ContentLight>>>() {
                    @Override
                    public void onChanged(@Nullable ResourceBase<List<ContentLight>> listResourceBase) {
                        if (listResourceBase != null) {
                            if (listResourceBase.isFinal()) {
                                readLaterListLiveData.removeSource(listLiveData);
                            }
                            readLaterListLiveData.postValue(listResourceBase);
                        }
                    }
                });
            }
        };

        // For a logged-in user, the list is built only after sync reaches a final state, success
        // or failure, so it reflects the server merge when one happened.
        if (userRepository.getCurrentUserValue() != null) {
            final LiveData<ResourceBase> liveData = synchronizeReadLaterContentsInternal();
            //noinspection Convert2Lambda
            readLaterListLiveData.addSource(liveData, new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    if (resourceBase != null && resourceBase.isFinal()) {
                        // Synchronization done, check for the list
                        readLaterListLiveData.removeSource(liveData);
                        getReadLaterContentList.run();
                    }
                }
            });
        } else {
            // No connected user, check for the list directly
            getReadLaterContentList.run();
        }
        return readLaterListLiveData;
    }

    public void synchronizeReadLaterContents() {
        // Does nothing before the initial load; the forever observer keeps the sync running
        // without any UI observer and detaches once it is final.
        if (wasInitialized) {
            final LiveData<ResourceBase> liveData = synchronizeReadLaterContentsInternal();
            //noinspection Convert2Lambda
            liveData.observeForever(new Observer<ResourceBase>() {
                @Override
                public void onChanged(@Nullable ResourceBase resourceBase) {
                    if (resourceBase != null && resourceBase.isFinal()) {
                        //noinspection ConstantConditions
                        liveData.removeObserver(this);
                    }
                }
            });
        }
    }

    //////////////////////////////////////////////////////////////////
    /////////////////////////// Private Methods //////////////////////
    //////////////////////////////////////////////////////////////////

    private void addOrRemoveContent(String contentKey, boolean forceAdd) {
        if (!StringUtils.isEmpty(contentKey)) {
            ReadLaterContent content;
            // forceAdd skips the toggle, so the entry is always ADDED.
            if (!forceAdd && contentAlreadyAddedInStorage(contentKey)) {
                content = new ReadLaterContent(contentKey, ReadLaterState.DELETED, new Date());
            } else {
                content = new ReadLaterContent(contentKey, ReadLaterState.ADDED, new Date());
                // Posted before the wasInitialized check, so queued adds also trigger a refresh
                // event.
                shouldRefresh.postValue(new Event<>(!data.containsKey(contentKey)));
            }

            if (wasInitialized) {
                if (content.getState() == ReadLaterState.ADDED) {
                    // Caps the list at 20: with at least 20 entries and at least 20 of them ADDED,
                    // the ADDED entry with the oldest date is removed before the new one is put.
                    // Example: 20 ADDED entries, the oldest from Monday; adding one more removes
                    // Monday's entry.
                    if (data.size() >= 20) {
                        // Starting from now, only entries dated before the current moment can be
                        // chosen for removal.
                        Date previousDate = new Date();
                        String keyToDelete = null;
                        int numberOfReadLaterAdded = 0;
                        for (ReadLaterContent currentData : data.values()) {
                            if (currentData.getState() == ReadLaterState.ADDED) {
                                ++numberOfReadLaterAdded;
                                if (currentData.getDate().before(previousDate)) {
                                    previousDate = currentData.getDate();
                                    keyToDelete = currentData.getKey();
                                }
                            }
                        }
                        if (numberOfReadLaterAdded >= 20 && keyToDelete != null) {
                            data.remove(keyToDelete);
                        }
                    }
                }
                // Replaces any earlier entry for the key, so each key has exactly one state in
                // data.
                data.put(contentKey, content);
                // Stored locally before syncing, so the change is kept even if the server call
                // fails.
                storeData();
                if (userRepository.getCurrentUserValue() != null) {
                    synchronizeReadLaterContents();
                }
                numberOfReadLater.postValue(getNumberOfAddedElements());
            } else {
                // Replayed into data by the constructor's load callback.
                temporaryStorage.add(content);
            }
        }
    }

    private boolean contentAlreadyAddedInStorage(String contentKey) {
        // A key with no entry or with a DELETED entry counts as not added.
        return !StringUtils.isEmpty(contentKey) && data.get(contentKey) != null && data.get(contentKey).getState() == ReadLaterState.ADDED;
    }

    private void storeData() {
        // The whole map is written each time, DELETED entries included.
        readLaterContentRepository.setReadLaterContents(new ArrayList<>(data.values()));
    }

    //// Requests to the ReadLaterRepository

    private LiveData<ResourceBase<List<ContentLight>>> getReadLaterContentListInternal() {
        List<String> contentKeyList = new ArrayList<>();
        List<ReadLaterContent> sortedList = new ArrayList<>(data.values());
        // Newest date first; Collections.sort is stable, so equal dates keep their map iteration
        // order.
        Collections.sort(sortedList, new Comparator<ReadLaterContent>() {
            @Override
            public int compare(ReadLaterContent object1, ReadLaterContent object2) {
                if (object1.getDate().after(object2.getDate())) {
                    return -1;
                } else if (object1.getDate().before(object2.getDate())) {
                    return 1;
                }
                return 0;
            }
        });
        for (ReadLaterContent content : sortedList) {
            if (content.getState() == ReadLaterState.ADDED) {
                contentKeyList.add(content.getKey());
            }
        }
        // The repository turns the ordered keys into ContentLight items.
        return readLaterContentRepository.getReadLaterContentList(contentKeyList);
    }

    private LiveData<ResourceBase> synchronizeReadLaterContentsInternal() {
        // Before the initial load this mediator gets no source and so emits nothing.
        final MediatorLiveData<ResourceBase> readLaterListLiveData = new MediatorLiveData<>();
        if (wasInitialized) {
            final LiveData<ResourceBase<List<ReadLaterContent>>> liveData =
                    readLaterContentRepository.synchronizeReadLaterContentList(new ArrayList<>(data.values()));
            //noinspection Convert2Lambda
            readLaterListLiveData.addSource(liveData, new Observer<ResourceBase<List<ReadLaterContent>>>() {
                @Override
                public void onChanged(@Nullable ResourceBase<List<ReadLaterContent>> listResourceBase) {
                    if (listResourceBase != null) {
                        if (listResourceBase.isFinal()) {
                            readLaterListLiveData.removeSource(liveData);
                            if (listResourceBase.isSuccess()) {
                                if (listResourceBase.getData() != null) {
                                    // On success with data, the server's list replaces the local
                                    // map entirely and is then stored.
                                    data.clear();
                                    for (ReadLaterContent readLaterContent : listResourceBase.getData()) {
                                        data.put(readLaterContent.getKey(), readLaterContent);
                                    }
                                    storeData();
                                    numberOfReadLater.postValue(data.size());
                                }
                            }
                        }
                        // Every non-null resource, including loading and failed ones, is forwarded
                        // to the caller.
                        readLaterListLiveData.postValue(listResourceBase);
                    }
                }
            });
        }
        return readLaterListLiveData;
    }
}
