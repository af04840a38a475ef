/*
 * Loads notification channels once from NotificationModelRepository when created and splits them
 * for the screen. The primary channel goes to one LiveData and the rest to a list, each wrapped
 * with a selected flag taken from the repository's current subscriptions. A third LiveData reports
 * load state: loading at the start, then no-data or network error for those outcomes. A successful
 * non-empty load posts the list but no final state. The Factory takes the repository from the
 * application.
 */
package com.e_i.presse.view.onboarding.notification;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.NotificationModel;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceNetworkError;
import com.e_i.presse.core.repository.ResourceNoData;
import com.e_i.presse.repository.NotificationModelRepository;

import java.util.ArrayList;
import java.util.List;

class NotificationSelectionViewModel extends ViewModel {

    private NotificationModelRepository notificationModelRepository;
    private MediatorLiveData<List<NotificationModelSelected>> notificationModelList;
    private final MediatorLiveData<ResourceBase>  initialLoadStateLiveData;
    private MutableLiveData<NotificationModelSelected> primaryNotificationSubscribed;

    /**
     * Subscriptions are read once, and membership uses the channel model's equals. A null or empty
     * input returns an empty list and posts no primary. postValue keeps only the latest value
     * before the main thread runs, so with several primaries only the last one reaches observers.
     */
    private List<NotificationModelSelected> changeNotificationModelInObjectView(List<NotificationModel> notificationModelList) {

        List<NotificationModelSelected> subscribedItems =  new ArrayList<>();

        if (notificationModelList!=null && notificationModelList.size()>0) {
            List<NotificationModel> notificationModelSubscribedList = notificationModelRepository.getSubscribedNotificationModelsValue();
            for (NotificationModel notificationModel : notificationModelList) {
                NotificationModelSelected notificationModelSelected = new NotificationModelSelected(notificationModel, notificationModelSubscribedList != null && notificationModelSubscribedList.contains(notificationModel));
                if (notificationModel.isPrimary()) {
                    primaryNotificationSubscribed.postValue(notificationModelSelected);
                } else {
                    subscribedItems.add(notificationModelSelected);
                }
            }
        }
        return subscribedItems;
    }

    private void refresh() {
        LiveData<ResourceBase<List<NotificationModel>>> notificationModelSource = notificationModelRepository.getNotificationModels();

        // Loading is posted before the source is attached, so observers see it before any result.
        initialLoadStateLiveData.postValue(new ResourceLoading<>());

        notificationModelList.addSource(notificationModelSource, new Observer<ResourceBase<List<NotificationModel>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<List<NotificationModel>> resource) {
                // The source is removed on its first final value, making this a one-shot load that
                // ignores later repository emissions.
                if (resource != null && resource.isFinal()) {
                    notificationModelList.removeSource(notificationModelSource);
                    if (resource.isSuccess()) {
                        // Example: four channels with one primary give a posted list of three
                        // rows. Empty data posts no list, only the no-data state.
                        if (resource.getData()!=null && resource.getData().size() > 0) {
                            notificationModelList.postValue(changeNotificationModelInObjectView(resource.getData()));
                        } else {
                            initialLoadStateLiveData.postValue(new ResourceNoData());
                        }
                    } else {
                       initialLoadStateLiveData.postValue(new ResourceNetworkError());
                    }
                }
            }
        });
    }

    public LiveData<ResourceBase> getInitialLoadState() {
        return initialLoadStateLiveData;
    }

    public LiveData<List<NotificationModelSelected>> getNotificationModelList() {
        return notificationModelList;
    }

    public LiveData<NotificationModelSelected> getPrimaryNotificationSubscribed() {
        return primaryNotificationSubscribed;
    }

    /**
     * Private, so instances come only from the Factory. The load starts as soon as the view model
     * is built.
     */
    private NotificationSelectionViewModel(NotificationModelRepository notificationModelRepository) {
        this.notificationModelRepository = notificationModelRepository;
        notificationModelList = new MediatorLiveData<>();
        initialLoadStateLiveData = new MediatorLiveData<>();
        this.primaryNotificationSubscribed = new MutableLiveData<>();
        refresh();
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final NotificationModelRepository notificationModelRepository;

        public Factory(@NonNull BaseApplication application) {
            this.notificationModelRepository = application.getNotificationModelRepository();
        }

        @SuppressWarnings("unchecked")
        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is not checked; this factory always builds this view model.
            return (T) new NotificationSelectionViewModel(notificationModelRepository);
        }
    }
}
