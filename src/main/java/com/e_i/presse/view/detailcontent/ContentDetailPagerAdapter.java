/*
 * Supplies one holder fragment per article to the pager and relays each holder's pager callbacks.
 * It shares the full article list with every page. It marks only the page at the starting position
 * as eligible for an interstitial, until one is requested. Preloading reaches into a fragment the
 * pager has already created.
 */
package com.e_i.presse.view.detailcontent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.ViewPagerAdapter;

import java.util.List;

class ContentDetailPagerAdapter extends ViewPagerAdapter implements ContentDetailHolderFragment.PagerListener {

    private List<ContentLight> contents;
    private NestedScrollListener nestedScrollListener;

    /**
     * -1 means no page may show an interstitial: either none was set, or one has already been
     * requested.
     */
    private int initialPosition = -1;

    private UserPath userPath;

    public ContentDetailPagerAdapter(FragmentManager fragmentManager, UserPath userPath) {
        super(fragmentManager);

        this.userPath = userPath;
    }

    public interface NestedScrollListener {
        void disablePagerScroll(boolean shouldntScroll);
    }

    @Override
    public void disablePagerScroll(boolean shouldntScroll) {
        if (nestedScrollListener != null) {
            nestedScrollListener.disablePagerScroll(shouldntScroll);
        }
    }

    @Override
    public int getCount() {
        // Before setContents() receives a list, the pager has no pages.
        return (contents != null ? contents.size() : 0);
    }

    @Override
    public Fragment getItem(int position) {
        // Out-of-range positions produce no fragment rather than throwing.
        if (contents != null && position >= 0 && position < contents.size()) {
            final ContentDetailHolderFragment holderFragment = new ContentDetailHolderFragment();
            holderFragment.content = contents.get(position);
            holderFragment.contentList = contents;

            //Déterminer ici s'il faut afficher l'interstitiel dans le cas où plus au même endroit qu'à la construction.
            holderFragment.shouldDisplayInterstitial = initialPosition != -1 && position == initialPosition;
            holderFragment.setPagerListener(this);
            holderFragment.setUserPath(userPath);

            return holderFragment;
        } else {
            return null;
        }
    }

    @Override
    public void interstitialWasRequested() {
        initialPosition = -1;
    }

    public void preload(int position) {
        // The cast assumes every page is a holder fragment, which getItem() guarantees. A page
        // that has not been created yet yields null and is skipped.
        final ContentDetailHolderFragment fragment = (ContentDetailHolderFragment) getFragment(position);

        if(fragment != null) {
            fragment.isPreloaded = true;
            fragment.preload();
        }
    }

    //region Setters

    public void setContents(List<ContentLight> contents) {
        // A null list is ignored, so the previous pages stay in place.
        if(contents != null) {
            this.contents = contents;
            notifyDataSetChanged();
        }
    }

    public void setInitialPosition(int initialPosition) {
        this.initialPosition = initialPosition;
    }

    public void setNestedScrollListener(NestedScrollListener nestedScrollListener) {
        this.nestedScrollListener = nestedScrollListener;
    }

    //endregion
}
