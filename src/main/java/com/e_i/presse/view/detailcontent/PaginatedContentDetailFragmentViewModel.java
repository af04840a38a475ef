/*
 * Holds the article list shown by the paginated fragment and the last selected position, so both
 * survive view recreation. The constructor posts the list once. The fragment reads
 * getLastPosition() when it receives the list and reports each selection back through
 * setLastPosition(). tagSwipe() sends the URL of the article reached by a swipe to analytics.
 */
package com.e_i.presse.view.detailcontent;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;

import java.util.List;

class PaginatedContentDetailFragmentViewModel extends ViewModel {

    private MutableLiveData<List<ContentLight>> contents;
    /**
     * Captured from the constructor's list. It bounds setLastPosition() even if the posted list is
     * later replaced.
     */
    private int contentSize;
    private int lastPosition;

    public LiveData<List<ContentLight>> getContents() {
        return contents;
    }

    public int getLastPosition() {
        return lastPosition;
    }
    public void setLastPosition(int position) {
        // Example: with 5 items, 5 and -1 are ignored and 4 is stored.
        if(position >= 0 && position < contentSize) {
            lastPosition = position;
        }
    }

    public void tagSwipe(int position) {
        List<ContentLight> currentContents = getContents().getValue();
        if(currentContents != null) {
            // Bounds and null checks make an out-of-range or stale position a no-op instead of an
            // exception.
            if(position >= 0 && position < currentContents.size()) {
                ContentLight currentContent = currentContents.get(position);
                if(currentContent != null) {
                    AnalyticsHelper.Content.tagSwipeToArticle(currentContent.getUrl());
                }
            }
        }
    }

    private PaginatedContentDetailFragmentViewModel(List<ContentLight> contents, int initialPosition) {
        this.contents = new MutableLiveData<>();
        this.contentSize = contents != null ? contents.size() : 0;
        // Not range-checked, so the -1 default from the fragment is stored as is.
        this.lastPosition = initialPosition;

        // postValue delivers the list asynchronously on the main thread. A null list reaches the
        // fragment, which treats it as empty and navigates back.
        this.contents.postValue(contents);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final List<ContentLight> contents;
        private final int initialPosition;

        public Factory(List<ContentLight> contents, int initialPosition) {
            this.contents = contents;
            this.initialPosition = initialPosition;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            return (T) new PaginatedContentDetailFragmentViewModel(contents, initialPosition);
        }
    }
}
