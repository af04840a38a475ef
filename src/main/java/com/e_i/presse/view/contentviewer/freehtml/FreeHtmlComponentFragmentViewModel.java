/*
 * Holds the URL for a free HTML view in LiveData, and can be built only through Factory because
 * the constructor is private. postValue delivers the URL on the main thread later, so
 * getUrl().getValue() right after creation can still be null; observers receive the URL once it is
 * posted.
 */
package com.e_i.presse.view.contentviewer.freehtml;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

class FreeHtmlComponentFragmentViewModel extends ViewModel {

    private MutableLiveData<String> url = new MutableLiveData<>();

    public LiveData<String> getUrl() {
        return url;
    }

    private FreeHtmlComponentFragmentViewModel(String url) {
        this.url.postValue(url);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final String url;

        public Factory(String url) {
            this.url = url;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new FreeHtmlComponentFragmentViewModel(url);
        }
    }
}
