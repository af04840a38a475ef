/*
 * Shows a horizontal tab menu over a ViewPager of menu pages, together with an app logo, an
 * account button and a subscribe button. onCreateView binds the views and registers this class as
 * the pager, tab and gesture listener. onActivityCreated observes the view model's menu, selected
 * front page, global configuration, editorial events and subscribe visibility. The menu list and
 * the global configuration must both arrive before updateMenu hands the menus to the adapter;
 * portal tabs then get icons loaded asynchronously, with timed retries. Scroll state and gesture
 * tracking keep swipes and tab taps apart, so click tags, swipe tags and interstitial ads each
 * fire on the right path.
 */
package com.e_i.presse.view.horizontalmenu;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.businessmodel.ElectionConfiguration;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuCustomPage;
import com.e_i.presse.businessmodel.menu.MenuFrontPage;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.menu.MenuPortal;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.extensions.IntegerExtensionKt;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.dfpads.AdTargeting;
import com.e_i.presse.helpers.dfpads.ListByBlockType;
import com.e_i.presse.helpers.editorialevent.SkinHelper;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.core.view.FragmentBaseListener;
import com.e_i.presse.view.utils.ImageLoadingUtils;
import com.google.android.material.tabs.TabLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Registered on the pager for page changes, on the tab layout for tab selection and on a
 * GestureDetector fed from the pager's touch events, so a single instance sees both swipes and tab
 * taps.
 */
public class MenuContentFragment extends FragmentBase<MenuContentFragment.Listener>
        implements ViewPager.OnPageChangeListener, TabLayout.OnTabSelectedListener, GestureDetector.OnGestureListener {
    /**
     * Caps how many times tabImagesLoadingRetryCount may grow; the counter is never reset in this
     * class, so the cap covers the whole fragment instance rather than each menu update.
     */
    private static final int TAB_IMAGES_LOADING_RETRY_LIMIT = 5;
    private ViewPager viewPager;
    private MenuPagerAdapter adapter;
    private TabLayout tabLayout;
    private ImageView appLogoImageView, accountButton;
    private TextView accountButtonTextView, subscribeButton;
    private MenuContentFragmentViewModel viewModel;
    /**
     * First entry of each freshly built menu list, kept so the selected front page's URL can be
     * written into it later.
     */
    private MenuFrontPage menuFrontPage;
    /**
     * Both flags stay true once set; updateMenu runs only when both are true and a pending
     * menuList exists.
     */
    private boolean menuHasLoaded, globalConfigurationIsFinal;
    /**
     * Last state reported by the pager; onTabSelected acts only while idle, so a tab change caused
     * by a swipe gives no click tag and no interstitial.
     */
    private int scrollState = ViewPager.SCROLL_STATE_IDLE;
    /**
     * Set by onScroll when horizontal movement is at least as large as vertical, then read and
     * cleared by the next onPageSelected.
     */
    private boolean userXSwiped = false;
    private GestureDetector gestureDetector;
    /**
     * Pending menu list built on each menu emission; updateMenu hands it to the adapter and sets
     * it back to null, so null means nothing is waiting.
     */
    private List<MenuBase> menuList = null;
    /**
     * Pending election settings, applied once by updateMenu and then cleared.
     */
    private ElectionConfiguration electionConfiguration = null;
    /**
     * Keyed by picto URL: false while a load is pending, true after success or failure. Tabs
     * sharing a URL share one entry, and any false value keeps the retry loop going.
     */
    private HashMap<String, Boolean> tabImagesHaveResponded = new HashMap<>();
    private int tabImagesLoadingRetryCount = 0;

    @Override
    public int getFragmentLayout() {
        return R.layout.fragment_menu_content;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Scoped to this fragment through ViewModelProvider, so the view model and its last
        // selected position survive configuration changes.
        MenuContentFragmentViewModel.Factory factory = new MenuContentFragmentViewModel.Factory(BaseApplication.getApplication());
        viewModel = new ViewModelProvider(this, factory).get(MenuContentFragmentViewModel.class);
        if (getViewLifecycleOwner() != null) {
            // Acts only once the adapter exists. initMenuList starts a new list with the front
            // page at index 0, so every emission rebuilds the whole menu instead of appending to
            // an older one.
            viewModel.getMenu().observe(getViewLifecycleOwner(), listResource -> {
                if (listResource != null && adapter != null && listResource.getData() != null) {
                    initMenuList();
                    menuList.addAll(listResource.getData());
                    menuHasLoaded = true;
                    updateMenu();
                }
            });
            // Copies a non-empty URL of the selected front page into the front page menu entry,
            // then picks the logo.
            viewModel.getSelectedFrontPageLiveDate().observe(getViewLifecycleOwner(), frontPageLayout -> {
                if (frontPageLayout != null) {
                    if (menuFrontPage != null && !StringUtils.isEmpty(frontPageLayout.getUrl())) {
                        menuFrontPage.setUrl(frontPageLayout.getUrl());
                    }
                    // Only for this edition code is the alternative logo shown with its colour
                    // filter cleared; every other case, including a null layout or a null code,
                    // tints the default logo with the main colour.
                    if (frontPageLayout.getEditionCode() != null && frontPageLayout.getEditionCode().equals("WLDL84A")) {
                        appLogoImageView.setImageResource(R.drawable.ic_app_logo_vcm);
                        appLogoImageView.clearColorFilter();
                    } else {
                        appLogoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.main));
                        appLogoImageView.setImageResource(R.drawable.ic_app_logo);
                    }
                } else {
                    appLogoImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.main));
                    appLogoImageView.setImageResource(R.drawable.ic_app_logo);
                }
            });
            // Marks the configuration final even when it is null or has no election settings, so
            // the menu is not held back waiting for it.
            viewModel.getGlobalConfiguration().observe(getViewLifecycleOwner(), globalConfiguration -> {
                if (globalConfiguration != null && globalConfiguration.getElectionConfiguration() != null) {
                    electionConfiguration = globalConfiguration.getElectionConfiguration();
                }
                globalConfigurationIsFinal = true;
                updateMenu();
            });
            // Pictos depend on editorial event data, so loading is started again once events are
            // reported as received.
            viewModel.getEditorialEventsReceivedLiveData().observe(getViewLifecycleOwner(), goAhead -> {
                if (goAhead != null && goAhead) {
                    setPortalMenusPicto();
                }
            });
        }
        // Visible only when the purchase feature is on and the value is true; INVISIBLE rather
        // than GONE keeps the button's space in the layout.
        viewModel.shouldSubscribeButtonBeDisplayed().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                if (aBoolean != null) {
                    if (ApplicationData.isPurchaseFeatureActivated() && aBoolean) {
                        subscribeButton.setVisibility(View.VISIBLE);
                    } else
                        subscribeButton.setVisibility(View.INVISIBLE);
                } else {
                    subscribeButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Runs after the observers above are registered, so the results of the refresh reach them.
        viewModel.refreshMenu();
        setAccountButton();
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View result = super.onCreateView(inflater, container, savedInstanceState);
        if (result != null) {
            // Uses the child fragment manager, so the page fragments are nested under this
            // fragment.
            adapter = new MenuPagerAdapter(getChildFragmentManager());
            gestureDetector = new GestureDetector(getContext(), this);
            appLogoImageView = result.findViewById(R.id.menu_imageview);
            accountButtonTextView = result.findViewById(R.id.tv_account_button_text);
            viewPager = result.findViewById(R.id.pager);
            viewPager.setAdapter(adapter);
            viewPager.addOnPageChangeListener(this);
            // Every gesture callback in this class returns false, so the detector only observes
            // touches and the pager still scrolls as usual.
            viewPager.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return gestureDetector.onTouchEvent(event);
                }
            });
            tabLayout = result.findViewById(R.id.horizontal_menu_tablayout);
            // Builds the tabs from the adapter's page titles and keeps tab selection in step with
            // the pager.
            tabLayout.setupWithViewPager(viewPager);
            tabLayout.addOnTabSelectedListener(this);
            subscribeButton = result.findViewById(R.id.subscribe_button);
            subscribeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Tags with the URL of the page last recorded as selected, which
                        // onPageSelected keeps up to date.
                        viewModel.tagClickOnSubscribeButton(subscribeButton.getText().toString(), adapter.getPageUrl(viewModel.getLastPosition()));
                        listener.userHasClickedOnSubscribeButton();
                    }
                }
            });
            accountButton = result.findViewById(R.id.iv_account_button);
            // Opens the profile for an authenticated user and the connection screen otherwise,
            // tagging the matching analytics event in each case.
            accountButton.setOnClickListener(view -> {
                if (listener != null) {
                    if (viewModel != null && viewModel.isUserAuthenticated()) {
                        listener.userHasClickedOnProfile();
                        if (viewModel != null) viewModel.tagClickOnCustomerAreaButton();
                    } else {
                        listener.userHasClickedOnConnexion();
                        if (viewModel != null) viewModel.tagClickOnConnectionButton();
                    }
                }
            });
            // On tablets the text label next to the account icon triggers the same profile or
            // connection choice.
            if (deviceIsTablet()) {
                accountButtonTextView.setOnClickListener(v -> {
                    if (listener != null) {
                        if (isUserAuthenticated()) {
                            listener.userHasClickedOnProfile();
                            if (viewModel != null) viewModel.tagClickOnCustomerAreaButton();
                        } else {
                            listener.userHasClickedOnConnexion();
                            if (viewModel != null) viewModel.tagClickOnConnectionButton();
                        }
                    }
                });
            }
        }
        return result;
    }

    @Override
    public void onDestroyView() {
        adapter = null;
        viewPager.removeOnPageChangeListener(this);
        viewPager = null;
        tabLayout.removeOnTabSelectedListener(this);
        tabLayout = null;
        subscribeButton.setOnClickListener(null);
        subscribeButton = null;
        super.onDestroyView();
    }

    /**
     * Returning false keeps the detector passive, so the pager still gets the touch stream.
     */
    public boolean onDown(MotionEvent motionEvent) {
        return false;
    }

    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
        return false;
    }

    public void onLongPress(MotionEvent motionEvent) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Read by onTabSelected to tell user tab taps from pager-driven selection.
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The previous position is read before it is overwritten, so a swipe from page 0 to page 1
        // is tagged with url(1) as destination and url(0) as origin.
        int lastPosition = viewModel.getLastPosition();
        viewModel.setLastPosition(position);
        if (userXSwiped) {
            if (adapter != null && adapter.getPageTitle(position) != null && adapter.getPageUrl(position) != null && adapter.getPageUrl(lastPosition) != null) {
                viewModel.tagSwipe(adapter.getPageTitle(position).toString(), adapter.getPageUrl(position), adapter.getPageUrl(lastPosition));
            }
            userXSwiped = false;
        }
        // Recolours the tab indicator on every page change, whether it came from a swipe or a tap.
        setPortalMenuTabIndicatorColor(position);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Applied again on each resume so the icon and its label match the current authentication
        // state.
        setAccountButton();
        if (viewModel != null) viewModel.refreshUserCapabilities();
    }

    @Override
    public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float distanceX, float distanceY) {
        // For example, distanceX 12 and distanceY 5 give true, and equal distances also count as
        // horizontal; each scroll event overwrites the previous result.
        userXSwiped = Math.abs(distanceX) >= Math.abs(distanceY);
        return false;
    }

    public void onShowPress(MotionEvent motionEvent) {
    }

    public boolean onSingleTapUp(MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (adapter != null) {
            // Lets the adapter react when the already selected tab is tapped again.
            adapter.fragmentReselected(tab.getPosition());
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // The idle check drops selections that the pager makes while dragging or settling.
        if (scrollState == ViewPager.SCROLL_STATE_IDLE && tab != null && adapter != null) {
            MenuBase menuItem = adapter.getItemData(tab.getPosition());
            // lastPosition is not changed here; onPageSelected updates it when the pager follows
            // the selected tab.
            if (adapter.getPageTitle(tab.getPosition()) != null && adapter.getPageUrl(tab.getPosition()) != null && adapter.getPageUrl(viewModel.getLastPosition()) != null) {
                viewModel.tagClick(adapter.getPageTitle(tab.getPosition()).toString(), adapter.getPageUrl(tab.getPosition()), adapter.getPageUrl(viewModel.getLastPosition()));
            }
            // Targeting depends on the menu type: front page, custom page and keyword lists each
            // get interstitial targeting, and any other type loads no ad.
            if (menuItem != null && viewModel != null && viewModel.shouldAdsBeDisplayed()) {
                AdTargeting adTargeting = null;
                if (menuItem instanceof MenuFrontPage) {
                    adTargeting = AdHelper.getTargetingForInterstitialAdOfListByBlock(ListByBlockType.MAIN_LIST, BaseApplication.getApplication().getScreenLayoutRepository().getSelectedFrontPageValue());
                } else if (menuItem instanceof MenuCustomPage) {
                    adTargeting = AdHelper.getTargetingForInterstitialAdOfListByBlock(ListByBlockType.MY_NEWS, BaseApplication.getApplication().getScreenLayoutRepository().getUserCustomPageValue());
                } else if (menuItem instanceof MenuListContent) {
                    adTargeting = AdHelper.getTargetingForInterstitialAdOfList(((MenuListContent) menuItem).getKeyword());
                }
                // Loading an interstitial needs an attached activity, so nothing is loaded once
                // the fragment is detached.
                if (adTargeting != null && getActivity() != null) {
                    AdHelper.loadInterstitialAd(getActivity(), adTargeting);
                }
            }
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    /**
     * Resets both the front page entry and the pending list, so earlier entries are never carried
     * over.
     */
    private void initMenuList() {
        menuFrontPage = new MenuFrontPage(this.getString(R.string.topmenu_button_une));
        menuList = new ArrayList<>();
        menuList.add(menuFrontPage);
    }

    private void setAccountButton() {
        // A missing view model counts as not authenticated.
        boolean isUserAuthenticated = viewModel != null && viewModel.isUserAuthenticated();
        if (accountButton != null) {
            accountButton.setImageResource(isUserAuthenticated ? R.drawable.ic_connected_user : R.drawable.ic_user_icon);
            if (getContext() != null) {
                accountButton.setContentDescription(getContext().getString(isUserAuthenticated ? R.string.menu_label_account : R.string.ident_action_submit));
            }
        }
        if (accountButtonTextView != null && getContext() != null && deviceIsTablet()) {
            accountButtonTextView.setText(getContext().getString(isUserAuthenticated ? R.string.menu_label_account : R.string.ident_action_submit));
        }
    }

    private void setPortalMenuTabIndicatorColor(final int position) {
        if (adapter != null && getContext() != null) {
            // Resets to the main colour first, so leaving a portal tab restores the default; only
            // a MenuPortal whose event has a skin changes it.
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getContext(), R.color.main));
            final MenuBase menu = adapter.getItemData(position);
            if (menu instanceof MenuPortal) {
                final SkinHelper.Skin skin = SkinHelper.INSTANCE.getSkin(((MenuPortal) menu).getEventKey(), getContext());
                if (skin != null) {
                    tabLayout.setSelectedTabIndicatorColor(skin.getMainColor());
                }
            }
        }
    }

    private void setPortalMenusPicto() {
        if (adapter != null) {
            // Maps tab positions to editorial event keys for the portal menus only.
            final Map<Integer, String> menuPositionsAndKeys = adapter.getPortalMenuPositionsAndKeys();
            if (!menuPositionsAndKeys.isEmpty() && viewModel != null && getContext() != null) {
                for (Map.Entry<Integer, String> menuPositionAndKey : menuPositionsAndKeys.entrySet()) {
                    final String pictoUrl = viewModel.getEditorialEventPictoUrl(menuPositionAndKey.getValue());
                    final SkinHelper.Skin skin = SkinHelper.INSTANCE.getSkin(menuPositionAndKey.getValue(), getContext());
                    // Pictos are loaded as 16dp squares converted to pixels for the current
                    // density.
                    final int pictoSize = IntegerExtensionKt._toPixelFromDp(16, getContext());
                    ImageLoadingUtils.loadFromUrlIntoTarget(pictoUrl, pictoSize, pictoSize, new Target() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                            // Marked as responded before the context check, so a detached fragment
                            // does not keep the retry loop waiting.
                            tabImagesHaveResponded.put(pictoUrl, true);
                            if (getContext() == null) {
                                return;
                            }

                            //Transform tab title to tab title + picto and modify color
                            final Drawable customDrawable = new BitmapDrawable(requireContext().getResources(), bitmap);
                            if (skin != null) {
                                // BlendModeColorFilter needs Android Q or later; older versions
                                // use the PorterDuff overload with the same SRC_ATOP tint.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                    customDrawable.setColorFilter(new BlendModeColorFilter(skin.getMainColor(), BlendMode.SRC_ATOP));
                                } else {
                                    customDrawable.setColorFilter(skin.getMainColor(), PorterDuff.Mode.SRC_ATOP);
                                }
                            }
                            if (tabLayout != null) {
                                final TabLayout.Tab tab = tabLayout.getTabAt(menuPositionAndKey.getKey());
                                // Tabs that already have a custom view are skipped, so reruns and
                                // retries do not rebuild a tab that already shows its picto.
                                if (tab != null && tab.getCustomView() == null) {
                                    TextView finalTextTab = new TextView(getContext());
                                    finalTextTab.setTextAppearance(R.style.horizontal_menu_tab_text);
                                    finalTextTab.setText(tab.getText());
                                    finalTextTab.setCompoundDrawablesWithIntrinsicBounds(customDrawable, null, null, null);
                                    finalTextTab.setCompoundDrawablePadding(IntegerExtensionKt._toPixelFromDp(4, getContext()));
                                    finalTextTab.setGravity(Gravity.CENTER_VERTICAL);
                                    tab.setCustomView(finalTextTab);
                                }
                            }
                        }

                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                            tabImagesHaveResponded.put(pictoUrl, true);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                            // Marks the URL as pending; it stays false until success or failure
                            // overwrites it.
                            tabImagesHaveResponded.put(pictoUrl, false);
                        }
                    });
                }
            }

            // Retries up to 5 times, every 2s, while some tab image has not responded yet
            if (tabImagesLoadingRetryCount < TAB_IMAGES_LOADING_RETRY_LIMIT) {
                // Each run, including every retry, schedules one check on the main thread. A retry
                // rerun reloads every picto, not only the pending ones. The chain stops when
                // nothing is false or when the count reaches the limit, which allows at most five
                // retries in total.
                new Handler(Looper.getMainLooper()).postDelayed(() -> {
                    if (tabImagesHaveResponded.containsValue(false)) {
                        tabImagesLoadingRetryCount++;
                        setPortalMenusPicto();
                    }
                }, 2000);
            }
        }
    }

    /**
     * Called from both the menu and configuration observers. If the menu arrives first, this
     * returns early and the later configuration emission applies it, or the reverse.
     */
    private void updateMenu() {
        if (menuList != null && menuHasLoaded && globalConfigurationIsFinal) {
            if (electionConfiguration != null) {
                adapter.setElectionConfiguration(electionConfiguration);
            }
            // The listener is removed while menus are set and the saved page is restored, so this
            // programmatic selection sends no click tag and loads no interstitial.
            tabLayout.removeOnTabSelectedListener(this);
            adapter.setMenus(menuList);
            viewPager.setCurrentItem(viewModel.getLastPosition());
            tabLayout.addOnTabSelectedListener(this);
            // With the pending state cleared, a later configuration emission alone will not
            // rebuild the menu; a new menu emission is needed.
            electionConfiguration = null;
            menuList = null;
            setPortalMenusPicto();
        }
    }

    /**
     * Callbacks the host implements for the subscribe, profile and connection actions of this
     * menu.
     */
    public interface Listener extends FragmentBaseListener {
        void userHasClickedOnSubscribeButton();

        void userHasClickedOnProfile();

        void userHasClickedOnConnexion();
    }
}
