package com.e_i.presse.repository.content;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterContent;
import com.e_i.presse.businessmodel.editorial.content.ReadLaterState;
import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.repository.RepositoryBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.storage.preferences.ReadLaterContentStorage;
import com.e_i.presse.webservice.editorial.contentlist.ContentsByKeysWebservice;
import com.e_i.presse.webservice.user.readlater.ReadLaterSynchronizationWebservice;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The read-later entries of the device, kept by ReadLaterContentStorage, their synchronisation
 * with the signed-in user's list on the server, and the summaries of the contents to read.
 */
public class ReadLaterContentRepository extends RepositoryBase {

    private final ReadLaterContentStorage storage;

    public ReadLaterContentRepository(AppExecutors appExecutors, ReadLaterContentStorage storage) {
        super(appExecutors);
        this.storage = storage;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public LiveData<List<ReadLaterContent>> getReadLaterContents() {
        // The storage's Kotlin list is seen from Java as a List<? extends ReadLaterContent>.
        return (LiveData<List<ReadLaterContent>>) (LiveData) storage.loadFromStorage();
    }

    public void setReadLaterContents(List<ReadLaterContent> readLaterContents) {
        storage.saveToStorage(readLaterContents);
    }

    /**
     * The summaries of the contents, in the order of the keys.
     */
    public LiveData<ResourceBase<List<ContentLight>>> getReadLaterContentList(List<String> contentKeys) {
        return startWebService(new ContentsByKeysWebservice(contentKeys));
    }

    /**
     * Sends the added and the deleted entries; the answer is the user's list on the server, whose
     * entries keep the date of the device's entry for the same content (now for the others).
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public LiveData<ResourceBase<List<ReadLaterContent>>> synchronizeReadLaterContentList(List<ReadLaterContent> readLaterContents) {
        final List<String> addedKeys = new ArrayList<>();
        final List<String> removedKeys = new ArrayList<>();
        final Map<String, Date> dates = new HashMap<>();
        for (ReadLaterContent content : readLaterContents) {
            if (content.getState() == ReadLaterState.ADDED) {
                addedKeys.add(content.getKey());
                dates.put(content.getKey(), content.getDate());
            } else {
                removedKeys.add(content.getKey());
            }
        }
        final LiveData<ResourceBase<List<ContentLight>>> liveData = startWebService(new ReadLaterSynchronizationWebservice(addedKeys, removedKeys));
        final MediatorLiveData<ResourceBase<List<ReadLaterContent>>> result = new MediatorLiveData<>();
        result.addSource(liveData, resource -> {
            if (resource == null) {
                return;
            }
            if (resource.isSuccess()) {
                final List<ReadLaterContent> serverContents = new ArrayList<>();
                if (resource.getData() != null) {
                    for (ContentLight contentLight : resource.getData()) {
                        final Date date = dates.get(contentLight.getKey());
                        serverContents.add(new ReadLaterContent(contentLight.getKey(), ReadLaterState.ADDED, date != null ? date : new Date()));
                    }
                }
                result.setValue(new ResourceSuccess<>(serverContents));
            } else {
                // Loading and error states carry no list: passed on as they are, kinds kept.
                //noinspection unchecked
                result.setValue((ResourceBase<List<ReadLaterContent>>) (ResourceBase) resource);
            }
        });
        return result;
    }
}
