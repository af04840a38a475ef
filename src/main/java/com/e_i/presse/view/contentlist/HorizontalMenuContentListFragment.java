/*
 * Shows a content list for a horizontal menu tab and preloads the first Taboola ad as soon as it
 * appears in the paged list. A PagedList callback, attached weakly to each list passed to
 * addPagedListCallback, scans the adapter's current snapshot on inserts for the ad item with index
 * zero. If the tab is visible, the ad is preloaded at once; otherwise it is stored, and
 * setUserVisibleHint preloads it when the tab becomes visible. Content openings are forwarded to
 * the view model for tagging, and a missing menu sends the user back.
 */
package com.e_i.presse.view.contentlist;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProvider;
import androidx.paging.PagedList;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.repository.content.object.ItemBase;
import com.e_i.presse.repository.content.object.TaboolaAdItem;
import com.e_i.presse.view.utils.MenuUtils;

public class HorizontalMenuContentListFragment extends ContentListFragmentBase<HorizontalMenuContentListFragmentViewModel> {
    /**
     * Ad waiting for the tab to become visible; null when nothing is pending.
     */
    private TaboolaAdItem taboolaAdItemToPreload = null;
    private boolean isScreenVisible;
    public MenuBase menu;
    /**
     * Kept in a field because addWeakCallback holds only a weak reference to the callback, so the
     * field keeps it alive.
     */
    private final PagedList.Callback pagedListCallback = getPagedListCallback();

    private PagedList.Callback getPagedListCallback() {
        return new PagedList.Callback() {
            @Override
            public void onChanged(int position, int count) {
            }

            @Override
            public void onInserted(int position, int count) {
                if (adapter != null && adapter.getCurrentList() != null) {
                    // Walks the whole snapshot on every insert and stops at the first ad with
                    // index zero.
                    for (Object item : adapter.getCurrentList().snapshot()) {
                        if (item instanceof TaboolaAdItem && ((TaboolaAdItem) item).index() == 0) {
                            TaboolaAdItem taboolaAdItem = (TaboolaAdItem) item;
                            // Preload right away if visible, otherwise wait until the screen is shown
                            if (isScreenVisible) {
                                getTaboolaLoaderHelper().preloadTaboolaView(taboolaAdItem, adapter);
                            } else {
                                taboolaAdItemToPreload = taboolaAdItem;
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onRemoved(int position, int count) {
            }
        };
    }

    @Override
    public void addPagedListCallback(@NonNull PagedList<ItemBase> list) {
        // A null previous snapshot means no changes are replayed; the callback only sees later
        // inserts.
        list.addWeakCallback(null, pagedListCallback);
    }

    public MenuBase getMenu() {
        return viewModel != null ? viewModel.getMenu() : null;
    }

    public String getTitle() {
        return MenuUtils.getMenuTitle(getMenu());
    }

    @Override
    public void checkIfUserShouldBeSentBack() {
        if (getMenu() == null) {
            listener.userHasClickedOnBackButton();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        isScreenVisible = isVisibleToUser;
        // The pending ad is preloaded once and then cleared, so later visibility changes do not
        // preload it again.
        if (isVisibleToUser && taboolaAdItemToPreload != null) {
            getTaboolaLoaderHelper().preloadTaboolaView(taboolaAdItemToPreload, adapter);
            taboolaAdItemToPreload = null;
        }
    }

    /**
     * Forwards the opening of a content to the view model for tagging
     */
    @Override
    public void tagContentOpening(ContentLight content) {
        viewModel.tagContentOpening(content, null);
    }

    @Override
    public void userHasClickedOnLink(String urlToOpen) {

    }

    @Override
    public HorizontalMenuContentListFragmentViewModel createViewModel() {
        // The public menu field is the only value passed to the factory besides the application.
        HorizontalMenuContentListFragmentViewModel.Factory factory = new HorizontalMenuContentListFragmentViewModel.Factory(BaseApplication.getApplication(), menu);
        return new ViewModelProvider(this, factory).get(HorizontalMenuContentListFragmentViewModel.class);
    }
}
