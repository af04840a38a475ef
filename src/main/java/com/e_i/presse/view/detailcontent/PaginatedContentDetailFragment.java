/*
 * Shows a swipeable list of articles by hosting ContentDetailPagerAdapter in a CustomViewPager. A
 * ViewModel keeps the list and the last selected position across view recreation. The creator sets
 * contents and initialPosition before the fragment is attached. While the user drags, the
 * neighbouring page is preloaded once per direction. A selection reached through a horizontal
 * scroll gesture is sent to analytics. Holder pages can block pager scrolling through the
 * NestedScrollListener callback.
 */
package com.e_i.presse.view.detailcontent;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.R;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.common.CustomViewPager;

import java.lang.reflect.Field;
import java.util.List;

public class PaginatedContentDetailFragment extends FragmentBase
        implements ViewPager.OnPageChangeListener, GestureDetector.OnGestureListener,
        ContentDetailPagerAdapter.NestedScrollListener {
    private GestureDetector gestureDetector;
    private ContentDetailPagerAdapter adapter;
    private CustomViewPager pager;
    private PaginatedContentDetailFragmentViewModel viewModel;
    private boolean isDragging = false;
    /**
     * Reset on each page selection, so each neighbour is preloaded at most once per selected page.
     */
    private boolean isNextPreloaded = false, isPreviousPreloaded = false;
    /**
     * Set by the gesture detector on every scroll and consumed by the next onPageSelected().
     */
    private Boolean userXSwiped =  false;

    public List<ContentLight> contents;
    public int initialPosition = -1;

    @Override
    public void disablePagerScroll(boolean shouldntScroll) {
            if(pager != null) {
                pager.setCanScroll(!shouldntScroll);
            }
    }

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_paginated_content_detail_layout;
    }

    @Override
    public boolean shouldHideBottomNavigationBar() {
        return true;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The factory arguments are used only when the ViewModel is first created. After a view
        // recreation the stored list and position win.
        final PaginatedContentDetailFragmentViewModel.Factory factory = new PaginatedContentDetailFragmentViewModel.Factory(contents, initialPosition);
        viewModel = new ViewModelProvider(this, factory).get(PaginatedContentDetailFragmentViewModel.class);

        if(getViewLifecycleOwner() != null) {
            // The observer is bound to the view lifecycle, so it is removed in onDestroyView()
            // along with the pager.
            viewModel.getContents().observe(getViewLifecycleOwner(), new Observer<List<ContentLight>>() {
                @Override
                public void onChanged(@Nullable List<ContentLight> contents) {
                    if(contents != null && contents.size() > 0) {
                        try {
                            // Setting the pager's private current item before the adapter changes
                            // lets the first layout land on the stored position instead of
                            // position 0. If reflection fails, the fallback jumps there after the
                            // pages exist.
                            Field mCurItem = ViewPager.class.getDeclaredField("mCurItem");
                            mCurItem.setAccessible(true);
                            mCurItem.set(pager, viewModel.getLastPosition());
                            adapter.setContents(contents);
                        } catch (Exception e){
                            adapter.setContents(contents);
                            pager.setCurrentItem(viewModel.getLastPosition());
                        }
                    } else {
                        // La liste d'articles est vide : on revient en arrière.
                        PaginatedContentDetailFragment.this.listener.userHasClickedOnBackButton();
                    }
                }
            });
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        final View view = super.onCreateView(inflater, container, savedInstanceState);

        if (view != null) {
            gestureDetector = new GestureDetector(getContext(), this);

            adapter = new ContentDetailPagerAdapter(getChildFragmentManager(), getUserPath());
            // Must be set before the first pages are built, so that getItem() can flag the
            // starting page for an interstitial.
            adapter.setInitialPosition(initialPosition);
            adapter.setNestedScrollListener(this);

            pager = view.findViewById(R.id.paginated_detail_viewpager);
            pager.setAdapter(adapter);
            pager.addOnPageChangeListener(this);

            // transmet les gestes au détecteur pour repérer les swipes horizontaux.
            pager.setOnTouchListener((v, event) -> gestureDetector.onTouchEvent(event));
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        adapter = null;

        // The listener is removed before the pager is dropped, because scroll callbacks
        // dereference pager and viewModel.
        pager.removeOnPageChangeListener(this);
        pager = null;

        super.onDestroyView();
    }

    //region ViewPager.OnPageChangeListener Implementation

    @Override
    public void onPageScrollStateChanged(int state) {
        // our pager is draggin!
        isDragging = (state == ViewPager.SCROLL_STATE_DRAGGING);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        // on repère sur quel item on est,
        int currentItem = pager.getCurrentItem();

        // si on dragge,
        if (isDragging) {

            // si l'adapter existe,
            if (adapter != null) {

                // l'utilisateur précharge selon s'il est en train de scroller en avant ou en arrière.

                if (positionOffset > 0) {
                    // ViewPager reports the left page of the visible pair. Example: current 3,
                    // dragging toward 4 gives position 3 with offset 0.2, so 4 is preloaded.
                    // Dragging toward 2 gives position 2 with offset 0.8, so 2 is preloaded.
                    if (position == currentItem) {
                        if (!isNextPreloaded) {
                            isNextPreloaded = true;
                            adapter.preload(currentItem + 1);
                        }
                    } else {
                        if (!isPreviousPreloaded) {
                            isPreviousPreloaded = true;
                            adapter.preload(currentItem - 1);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onPageSelected(int position) {

        // The ViewModel drops positions outside the list.
        viewModel.setLastPosition(position);
        isNextPreloaded = false;
        isPreviousPreloaded = false;
        // A selection not preceded by a horizontal scroll gesture is not tagged.
        if (userXSwiped) {
            viewModel.tagSwipe(position);
            userXSwiped = false;
        }
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        // si le x est supérieur au y
        userXSwiped = Math.abs(distanceX) >= Math.abs(distanceY);
        // Returning false leaves the gesture to the pager.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) { }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    //endregion
}
