/*
 * Shows the live news list through the shared content-list code of ContentListFragmentBase.
 * createViewModel builds a MenuListContent titled with the timeline label and pointing at
 * ApplicationData's live news keyword URL. TimelineViewModel then hands that menu, with the
 * application's repositories and helpers, to ContentListWithMenuFragmentViewModelBase. The
 * fragment turns off several base behaviours (status bar changes, the paged list callback, sending
 * the user back, opening links), and tags content openings and screen views as the timeline.
 */
package com.e_i.presse.view.timeline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.view.contentlist.ContentListFragmentBase;
import com.e_i.presse.view.contentlist.ContentListWithMenuFragmentViewModelBase;

/**
 * The live news tab: the contents of the live news keyword, newest first as the server sends
 * them. The bottom bar shows how many arrived since the last visit (MainActivityViewModel).
 */
public class TimelineFragment extends ContentListFragmentBase<TimelineFragment.TimelineViewModel> {

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_timeline;
    }

    @Override
    public boolean shouldFragmentChangeStatusBarState() {
        // Returns false so the base class leaves the status bar as it is on this tab.
        return false;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (view != null) {
            // A tap on the title brings the list back to its newest content.
            view.findViewById(R.id.timeline_title).setOnClickListener(v -> scrollFragmentToTop());
        }
        return view;
    }

    @Override
    public TimelineViewModel createViewModel() {
        // A menu made here for the timeline: an empty first field, the timeline title and the live
        // news keyword URL, with two nulls; it is passed to the view model through the factory.
        MenuBase menu = new MenuListContent("", getString(R.string.timeline_label_title), null, null, ApplicationData.getLiveNewsKeywordRelativeUrl());
        TimelineViewModel.Factory factory = new TimelineViewModel.Factory(BaseApplication.getApplication(), menu);
        // ViewModelProvider only calls the factory when no TimelineViewModel is held for this
        // fragment, so a view model kept across a recreation keeps its menu.
        return new ViewModelProvider(this, factory).get(TimelineViewModel.class);
    }

    /**
     * Empty: no callback is added to the paged list on this screen.
     */
    @Override
    public void addPagedListCallback(@NonNull PagedList<ItemBase> contents) {
    }

    /**
     * The tab is the root of its stack: there is nowhere to send the user back to.
     */
    @Override
    public void checkIfUserShouldBeSentBack() {
    }

    @Override
    public void tagContentOpening(ContentLight content) {
        // The content type is passed as null.
        if (viewModel != null) {
            viewModel.tagContentOpening(content, null);
        }
    }

    /**
     * Empty: a link click does nothing on this screen.
     */
    @Override
    public void userHasClickedOnLink(String urlToOpen) {
    }

    /**
     * The live news list, tagged as the timeline screen.
     */
    public static class TimelineViewModel extends ContentListWithMenuFragmentViewModelBase {

        /**
         * Every repository and helper comes from the application; the literal arguments (null,
         * menu, true, null, false) are settings of ContentListWithMenuFragmentViewModelBase.
         */
        TimelineViewModel(BaseApplication application, MenuBase menu) {
            super(application.getContentRepository(),
                    application.getScreenLayoutRepository(),
                    application.getGlobalConfigurationRepository(),
                    application.getEditorialEventRepository(),
                    application.getAppExecutors(),
                    application.getReadLaterHelper(),
                    application.getUserCapabilitiesHelper(),
                    null,
                    menu,
                    true,
                    null,
                    false);
        }

        @Override
        public void callAnalyticsHelper(int pageNumber) {
            // Every page is tagged alike: pageNumber is ignored, and the screen URL goes with the
            // base view model's properties and dimensions.
            AnalyticsHelper.tagTimelineScreen(getScreenUrl(), getPianoAnalyticProperties(), getDimensions());
        }

        /**
         * Carries the application and the menu to the package-private constructor; the unchecked
         * cast holds because createViewModel only asks it for TimelineViewModel.
         */
        public static class Factory extends ViewModelProvider.NewInstanceFactory {

            private final BaseApplication application;
            private final MenuBase menu;

            public Factory(@NonNull BaseApplication application, MenuBase menu) {
                this.application = application;
                this.menu = menu;
            }

            @NonNull
            @Override
            @SuppressWarnings("unchecked")
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new TimelineViewModel(application, menu);
            }
        }
    }
}
