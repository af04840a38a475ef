/*
 * Runs the app's single-activity navigation. A FragNavController keeps five tab stacks tied to a
 * bottom navigation bar, and nearly every listener callback from child fragments and dialogs ends
 * by pushing, replacing or popping a fragment on the current tab's stack. URLs from taps, deep
 * links, in-app messages and attribution links go to MainActivityViewModel.checkUrl while the
 * loading view is shown; the resolved DeepLinkResult comes back through the getUrlResult observer,
 * which hides the loading view and dispatches by type. onCreate builds the controller, the view
 * model and the observers for onboarding, consent, version checks, rating, elections and theme,
 * and only then reads the launch intent. Every push and pop resets the bottom bar's visibility
 * from the fragment then on top.
 */
package com.e_i.presse.view.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.arch.core.util.Function;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.splashscreen.SplashScreen;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.appsflyer.AppsFlyerLib;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.R;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.ApplicationVersionState;
import com.e_i.presse.businessmodel.ElectionTown;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.Audio;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.businessmodel.editorial.content.ContentType;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.entity.Entity;
import com.e_i.presse.businessmodel.location.City;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.businessmodel.menu.MenuExternal;
import com.e_i.presse.businessmodel.menu.MenuLastContent;
import com.e_i.presse.businessmodel.menu.MenuListByBlock;
import com.e_i.presse.businessmodel.menu.MenuListContent;
import com.e_i.presse.businessmodel.menu.MenuLocationList;
import com.e_i.presse.businessmodel.menu.MenuPortal;
import com.e_i.presse.businessmodel.menu.WebMenu;
import com.e_i.presse.businessmodel.navigation.Link;
import com.e_i.presse.businessmodel.newspaper.DownloadedPdfProduct;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.user.profile.CustomerAreaMenu;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.utils.ViewUtils;
import com.e_i.presse.core.view.DialogFragmentBase;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.extensions.ContextExtensionsKt;
import com.e_i.presse.helpers.DeepLinkResult;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.appsflyer.AppsFlyerConversionListener;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.helpers.qualificationmode.QualificationModeHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.view.ActivityBase;
import com.e_i.presse.view.FragmentBase;
import com.e_i.presse.view.ListByBlockFragmentBase;
import com.e_i.presse.view.checkversion.CheckVersionActivity;
import com.e_i.presse.view.citylist.CityMenuFragment;
import com.e_i.presse.view.citylist.keywordlist.CityKeywordFragment;
import com.e_i.presse.view.comment.CommentFragment;
import com.e_i.presse.view.common.CustomTextView;
import com.e_i.presse.view.common.MessageDialog;
import com.e_i.presse.view.common.displaysettings.DisplaySettingsDialog;
import com.e_i.presse.view.common.displaysettings.DisplaySettingsFragment;
import com.e_i.presse.view.connection.CguFragment;
import com.e_i.presse.view.connection.ConnectionFragment;
import com.e_i.presse.view.contentlist.ContentListFragmentListener;
import com.e_i.presse.view.contentlist.ContentListWithToolbarFragment;
import com.e_i.presse.view.contentlist.byblock.headline.HeadlineFragment;
import com.e_i.presse.view.contentlist.byblock.mynews.MyNewsFragment;
import com.e_i.presse.view.contentlist.byblock.themedscreen.ThemedScreenFragment;
import com.e_i.presse.view.contentlist.byblock.themedscreen.ThemedScreenWithToolbarFragment;
import com.e_i.presse.view.contentlist.entity.ContentListByEntityFragment;
import com.e_i.presse.view.contentlist.entity.ContentListByEntityWithDataFragment;
import com.e_i.presse.view.contentlist.entity.ContentListByEntityWithoutDataFragment;
import com.e_i.presse.view.contentlist.portal.PortalFragment;
import com.e_i.presse.view.contentlist.portal.PortalWithToolbarFragment;
import com.e_i.presse.view.contentviewer.audio.AudioFragment;
import com.e_i.presse.view.contentviewer.freehtml.FreeHtmlComponentFragment;
import com.e_i.presse.view.contentviewer.gallery.GalleryFragment;
import com.e_i.presse.view.contentviewer.video.VideoFragment;
import com.e_i.presse.view.detailcontent.ContentDetailHolderFragment;
import com.e_i.presse.view.detailcontent.PaginatedContentDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.audio.AudioDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.gallery.GalleryDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.live.LiveDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.survey.SurveyDetailFragment;
import com.e_i.presse.view.detailcontent.nativeviews.video.VideoDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.ArticleDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RestrictedDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichContentDetailFragment;
import com.e_i.presse.view.detailcontent.webviews.RichLiveDetailFragment;
import com.e_i.presse.view.election.ElectionDialog;
import com.e_i.presse.view.election.ElectionNotificationFragment;
import com.e_i.presse.view.election.ElectionResultFragment;
import com.e_i.presse.view.election.ElectionSubTownFragment;
import com.e_i.presse.view.election.ElectionTownSearchFragment;
import com.e_i.presse.view.horizontalmenu.MenuContentFragment;
import com.e_i.presse.view.kiosk.KioskTabFragment;
import com.e_i.presse.view.kiosk.catalog.CatalogFragment;
import com.e_i.presse.view.kiosk.favoriteedition.FavoriteEditionSelectionFragment;
import com.e_i.presse.view.kiosk.library.LibraryFragment;
import com.e_i.presse.view.kiosk.librarymodification.LibraryModifcationFragment;
import com.e_i.presse.view.libramemoria.LibraMemoriaFragmentBase;
import com.e_i.presse.view.libramemoria.LibraMemoriaTabFragment;
import com.e_i.presse.view.menu.BurgerMenuFragment;
import com.e_i.presse.view.menu.viewitem.FormatType;
import com.e_i.presse.view.multimedia.MultimediaTabFragment;
import com.e_i.presse.view.onboarding.OnBoardingActivity;
import com.e_i.presse.view.onboarding.frontpages.FrontPageSelectionFragment;
import com.e_i.presse.view.onboarding.notification.NotificationSelectionFragment;
import com.e_i.presse.view.pdfreader.PdfFormatReaderFragment;
import com.e_i.presse.view.profile.CustomerAreaDetailFragment;
import com.e_i.presse.view.profile.CustomerAreaFragment;
import com.e_i.presse.view.profile.UserModificationFragment;
import com.e_i.presse.view.pso.detail.PsoDetailFragment;
import com.e_i.presse.view.pso.detail.PsoPaginatedDetailFragment;
import com.e_i.presse.view.pso.search.PsoSearchFragment;
import com.e_i.presse.view.purchase.InAppPurchaseAccountFragment;
import com.e_i.presse.view.purchase.InAppPurchaseFragment;
import com.e_i.presse.view.purchase.InAppPurchaseHelpFragment;
import com.e_i.presse.view.purchase.InAppPurchaseRestorationFragment;
import com.e_i.presse.view.rate.AppreciateDialog;
import com.e_i.presse.view.rate.DontAppreciateDialog;
import com.e_i.presse.view.rate.RateDialog;
import com.e_i.presse.view.readlater.ReadLaterFragment;
import com.e_i.presse.view.search.SearchDialog;
import com.e_i.presse.view.search.SearchFragment;
import com.e_i.presse.view.settings.HistorySettingsFragment;
import com.e_i.presse.view.settings.SettingsFragment;
import com.e_i.presse.view.timeline.TimelineFragment;
import com.e_i.presse.view.userprofile.UserProfileDetailFragment;
import com.e_i.presse.view.userprofile.UserProfileFragment;
import com.e_i.presse.view.utils.NavigationUtils;
import com.ei.utils.Log;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.milibris.lib.pdfreader.PdfReader;
import com.ncapdevi.fragnav.FragNavController;
import com.onesignal.OSInAppMessageAction;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements the listener interfaces of the screens it hosts, so each child fragment or dialog
 * reports user actions here and this activity decides which screen comes next. It also supplies
 * the root fragments of the FragNav tabs and receives in-app message clicks.
 */
public class MainActivity extends ActivityBase implements NavigationBarView.OnItemSelectedListener, NavigationBarView.OnItemReselectedListener,
        HeadlineFragment.Listener, ListByBlockFragmentBase.Listener, BurgerMenuFragment.Listener, ConnectionFragment.Listener,
        UserModificationFragment.Listener, CityMenuFragment.Listener, CityKeywordFragment.Listener, CatalogFragment.Listener,
        FragNavController.RootFragmentListener, ContentListFragmentListener, ArticleDetailFragment.Listener, RestrictedDetailFragment.Listener,
        RichContentDetailFragment.Listener, RichLiveDetailFragment.Listener, AudioDetailFragment.Listener, GalleryDetailFragment.Listener,
        LiveDetailFragment.Listener, SurveyDetailFragment.Listener, VideoDetailFragment.Listener, InAppPurchaseFragment.Listener,
        SettingsFragment.Listener, FrontPageSelectionFragment.Listener, NotificationSelectionFragment.Listener, CommentFragment.Listener,
        FreeHtmlComponentFragment.Listener, LibraryFragment.Listener, HistorySettingsFragment.Listener, ReadLaterFragment.Listener,
        CustomerAreaFragment.Listener, UserProfileFragment.Listener, UserProfileDetailFragment.Listener,
        AppreciateDialog.Listener, DontAppreciateDialog.Listener, PdfReader.Listener,
        ElectionNotificationFragment.Listener, ElectionResultFragment.Listener, ElectionDialog.Listener, LibraryModifcationFragment.Listener,
        InAppPurchaseAccountFragment.Listener, InAppPurchaseRestorationFragment.Listener, ElectionTownSearchFragment.Listener,
        MenuContentFragment.Listener, LibraMemoriaFragmentBase.Listener, OneSignal.OSInAppMessageClickHandler, PsoSearchFragment.Listener,
        PsoDetailFragment.Listener, PortalFragment.Listener {
    // Dissatisfaction option labels for DontAppreciateDialog. userHasClickedOnSendButton appends
    // each selected one followed by LABEL_SEPARATOR and sends the joined string to analytics.
    private static final String AD_OPTION_LABEL = "Publicite";
    private static final String CONTENT_OPTION_LABEL = "Contenu";
    private static final String DESIGN_OPTION_LABEL = "Ergonomie";
    private static final String LABEL_SEPARATOR = ";";
    private static final String MISCELLANEOUS_OPTION_LABEL = "Autre";
    private static final String TECHNICAL_OPTION_LABEL = "Technique";

    // Menu item ids of the bottom bar. onNavigationItemSelected maps each one to a FragNav tab
    // index, and any id it does not match, home included, falls to TAB1.
    private final int HOME_MENU_ID = R.id.home;
    private final int LIVE_NEWS_MENU_ID = R.id.timeline;
    private final int MYNEWS_MENU_ID = R.id.mynews;
    private final int KIOSK_MENU_ID = R.id.kiosk;
    private final int MENU_MENU_ID = R.id.menu;

    private BottomNavigationView bottomNavigationView;
    // Badge counters inflated into the kiosk and live items by handleBottomNavigationViewContent.
    // Each is assigned only on the branch that keeps its item in the bar, and otherwise stays
    // null.
    private CustomTextView kioskBadgeTextView;
    private CustomTextView liveBadgeTextView;

    // Holds one fragment stack per tab. It is created in onCreate, and the push, replace and pop
    // helpers do nothing while it is null.
    private FragNavController controller;
    // Overlay made visible by checkUrl while the view model resolves a URL, and hidden again by
    // the getUrlResult observer when any result arrives.
    private View loadingView;
    // Returned by the callback that onCreate passes to AdHelper.loadInterstitialAd for the launch
    // ad. The version-update dialog and the election dialog set it to false, so any later call of
    // that callback sees false.
    private boolean shouldInterstitialAdBeDisplayed = true;
    // Filler view sized to the status bar height in onCreate; setStatusBarBackgroundColor shows or
    // hides it.
    private View statusBarView;
    // Tracking properties of the latest deep link or kiosk result. onNavigationItemSelected hands
    // them to the kiosk tab after each switch to it, and they stay stored until the next deep link
    // or kiosk result replaces them.
    private HashMap<String, String> trackingProperties;
    private MainActivityViewModel viewModel;
    // When false, the next kiosk tab selection skips its analytics tag and sets this back to true.
    // Code paths that select the kiosk item themselves clear it first, so only the user's own taps
    // on the tab are tagged.
    private boolean tagTabSelection = true;

    // Opens a content list for a menu. A MenuListContent whose keyword the view model maps to an
    // editorial event key opens that portal instead. An empty key, and every other menu type, gets
    // a ContentListWithToolbarFragment carrying the folder flag and tracking properties given.
    private void addContentListWithToolbarFragment(MenuBase menu, Boolean withFolder, HashMap<String, String> trackingProperties) {
        if (menu instanceof MenuListContent) {
            String eventKey = viewModel.getEditorialEventKeyFromKeyword(((MenuListContent) menu).getKeyword());
            if (StringUtils.isEmpty(eventKey)) {
                ContentListWithToolbarFragment fragment = new ContentListWithToolbarFragment();
                fragment.menu = menu;
                fragment.withFolder = withFolder;
                fragment.trackingProperties = trackingProperties;
                addFragmentToStack(fragment);
            } else {
                userHasClickedOnGoToPortal(eventKey);
            }
        } else {
            ContentListWithToolbarFragment fragment = new ContentListWithToolbarFragment();
            fragment.menu = menu;
            fragment.withFolder = withFolder;
            fragment.trackingProperties = trackingProperties;
            addFragmentToStack(fragment);
        }
    }

    // The default push animates with the fragment's own transaction options.
    private void addFragmentToStack(FragmentBase fragment) {
        addFragmentToStack(fragment, true);
    }

    private void checkUrl(String url) {
        checkUrl(url, null);
    }

    @SuppressLint("CutPasteId")
    private void handleBottomNavigationViewContent() {
        if (StringUtils.isEmpty(ApplicationData.getLiveNewsKeywordRelativeUrl())) {
            bottomNavigationView.getMenu().removeItem(LIVE_NEWS_MENU_ID);
        } else {
            // The live item is taken as child 1 of the menu view, the slot right after home.
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(1);
            View badgeView = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_bar_badge_layout, itemView, true);
            this.liveBadgeTextView = badgeView.findViewById(R.id.menu_number_preview_textview);
            viewModel.getTimelineLiveData().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer newNumber) {
                    // A null or zero count hides the badge; any other value is shown as text, e.g.
                    // 3 shows "3".
                    if (newNumber != null && newNumber != 0) {
                        liveBadgeTextView.setVisibility(View.VISIBLE);
                        liveBadgeTextView.setText(String.valueOf(newNumber));
                    } else {
                        liveBadgeTextView.setVisibility(View.GONE);
                    }
                }
            });
        }
        // My-news is removed before the kiosk slot is computed below, so that index is based on
        // the final item count.
        if (!ApplicationData.isMyNewsScreenActivated()) {
            bottomNavigationView.getMenu().removeItem(MYNEWS_MENU_ID);
        }
        if (!ApplicationData.isKioskFeatureActivated()) {
            bottomNavigationView.getMenu().removeItem(KIOSK_MENU_ID);
        } else {
            BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
            // Kiosk is taken as the slot before the last item: five items give index 3, and four
            // items (my-news removed) give index 2.
            BottomNavigationItemView itemView = (BottomNavigationItemView) menuView.getChildAt(bottomNavigationView.getMenu().size() - 2);
            View badgeView = LayoutInflater.from(this).inflate(R.layout.bottom_navigation_bar_badge_layout, itemView, true);
            this.kioskBadgeTextView = badgeView.findViewById(R.id.menu_number_preview_textview);
            viewModel.getKioskPreviewLiveData().observe(this, new Observer<Integer>() {
                @Override
                public void onChanged(@Nullable Integer newNumberOfEditions) {
                    if (newNumberOfEditions != null && newNumberOfEditions != 0) {
                        kioskBadgeTextView.setVisibility(View.VISIBLE);
                        kioskBadgeTextView.setText(String.valueOf(newNumberOfEditions));
                    } else {
                        kioskBadgeTextView.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    // Called before a pop to learn whether the screen being left is the article pager or the PDF
    // reader; leaving either one triggers the rating check.
    private boolean isDetailOrPdfFragmentBeingPopped() {
        return controller.getCurrentFrag() instanceof PaginatedContentDetailFragment || controller.getCurrentFrag() instanceof PdfFormatReaderFragment;
    }

    // Does nothing when the controller or the fragment is null. Without animation the push uses no
    // transaction options. After the push, bar visibility follows the new fragment's
    // shouldHideBottomNavigationBar.
    private void addFragmentToStack(FragmentBase fragment, boolean animation) {
        if (controller != null && fragment != null) {
            if (animation) {
                controller.pushFragment(fragment, fragment.getTransactionOptions());
            } else {
                controller.pushFragment(fragment);
            }
            updateBottomNavigationViewVisibility(fragment);
        }
    }

    private void checkUrl(String url, String title) {
        checkUrl(url, title, true);
    }

    // Pops one level; returns false when the controller is missing or rejects the pop.
    private boolean popFragmentFromStack() {
        return popFragmentFromStack(1);
    }

    // Swaps the top fragment of the current tab instead of stacking a new one, so back skips the
    // replaced screen, then syncs bar visibility.
    private void replaceFragment(FragmentBase fragment) {
        if (controller != null && fragment != null) {
            controller.replaceFragment(fragment, fragment.getTransactionOptions());
            updateBottomNavigationViewVisibility(fragment);
        }
    }

    // Reapplies the fullscreen layout flags and adds the light-status-bar flag only in light mode,
    // so status icons are dark on a light background. Once statusBarView exists, it is also shown
    // with the alternate background color. popFragmentFromStack calls this on every pop.
    private void setStatusBarViewMode() {
        if (ContextExtensionsKt._isAppInDarkMode(this)) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
        if (statusBarView != null) {
            setStatusBarBackgroundColor(true);
        }
    }

    // Asks the view model to evaluate the rating campaign. The rating dialog itself is shown only
    // by the shouldAppreciateDialogBeDisplayed observer set up in onCreate.
    private void tryToDisplayRating() {
        viewModel.checkCampaign();
    }

    private void updateBottomNavigationViewVisibility(FragmentBase fragment) {
        // Hides the bar when the fragment asks for that and shows it otherwise; a null fragment
        // leaves the bar as it is.
        if (fragment != null) updateBottomNavigationViewVisibility(fragment.shouldHideBottomNavigationBar() ? View.GONE : View.VISIBLE);
    }

    private void userHasClickedOnDivertoUrl(String url) {
        // Opens a non-empty URL in a Custom Tab outside the fragment stack; an empty or null URL
        // is ignored.
        if (!StringUtils.isEmpty(url)) new CustomTabsIntent.Builder().build().launchUrl(this, Uri.parse(url));

    }

    private void userHasClickedOnElectionResult(String url) {
        ElectionResultFragment fragment = new ElectionResultFragment();
        fragment.url = url;
        addFragmentToStack(fragment);
    }

    @Override
    public int getActivityLayout() {
        return R.layout.activity_main;
    }

    @Override
    public void getNotificationListHasFailed() {
        // Leaves the screen whose notification list failed to load and shows a short connection
        // error toast.
        popFragmentFromStack();
        Toast.makeText(getBaseContext(), getString(R.string.commun_error_connexion), Toast.LENGTH_SHORT).show();
    }

    @Override
    public int getNumberOfRootFragments() {
        // Has to match the number of tab cases handled in getRootFragment.
        return 5;
    }

    @Override
    @NonNull
    public Fragment getRootFragment(int index) {
        // Builds the root fragment of each tab: TAB1 to TAB5 are home, live, my-news, kiosk and
        // menu, the same positions onNavigationItemSelected switches to. Any other index throws.
        switch (index) {
            case FragNavController.TAB1:
                return new MenuContentFragment();
            case FragNavController.TAB2:
                return new TimelineFragment();
            case FragNavController.TAB3:
                return new MyNewsFragment();
            case FragNavController.TAB4:
                return new KioskTabFragment();
            case FragNavController.TAB5:
                return new BurgerMenuFragment();
            default:
                throw new IllegalStateException("Need to send an index that we know");
        }
    }

    @Override
    public void handleDeepLink(Uri uri) {
        // Routes by host; a null URI or one with an empty host does nothing. Tracking properties
        // are read from the URI first and stored in the field, so the kiosk tab also receives them
        // on its next selection.
        if (uri != null && !StringUtils.isEmpty(uri.getHost())) {
            trackingProperties = viewModel.getTrackingProperties(uri);
            switch (uri.getHost()) {
                case "home":
                    if (bottomNavigationView != null) {
                        bottomNavigationView.setSelectedItemId(R.id.home);
                    }
                    break;
                case "content":
                    // Only the /list and /detail paths are handled. When tracking properties
                    // exist, the relative cmsUrl gets the website base URL in front before they
                    // are appended; without them cmsUrl is sent to the view model unchanged.
                    if (!StringUtils.isEmpty(uri.getPath()) && (uri.getPath().equals("/list") || uri.getPath().equals("/detail"))) {
                        String cmsUrl = uri.getQueryParameter("cmsUrl");
                        if (!StringUtils.isEmpty(cmsUrl)) {
                            if (trackingProperties != null && !trackingProperties.isEmpty()) {
                                cmsUrl = AnalyticsHelper.addTrackingPropertiesInTheUrl(ApplicationData.getWebsiteBaseUrl() + cmsUrl, trackingProperties);
                            }
                            checkUrl(cmsUrl);
                        }
                    }
                    break;
                case "settings":
                    // /notifications, /homepage and /displaying open their own settings screens.
                    // Any other path, or none, opens the general settings screen.
                    String path = uri.getPath();
                    if (path != null && (path.equals("/notifications"))) {
                        NotificationSelectionFragment fragment = new NotificationSelectionFragment();
                        fragment.trackingProperties = trackingProperties;
                        addFragmentToStack(fragment);
                    } else if (path != null && (path.equals("/homepage"))) {
                        FrontPageSelectionFragment fragment = new FrontPageSelectionFragment();
                        fragment.trackingProperties = trackingProperties;
                        addFragmentToStack(fragment);
                    } else if (path != null && (path.equals("/displaying"))) {
                        DisplaySettingsFragment fragment = new DisplaySettingsFragment();
                        fragment.setTrackingProperties(trackingProperties);
                        addFragmentToStack(fragment);
                    } else {
                        SettingsFragment fragment = new SettingsFragment();
                        fragment.trackingProperties = trackingProperties;
                        addFragmentToStack(fragment);
                    }
                    break;
                case "purchase":
                    InAppPurchaseFragment inAppPurchaseFragment = new InAppPurchaseFragment();
                    inAppPurchaseFragment.setTrackingProperties(trackingProperties);
                    addFragmentToStack(inAppPurchaseFragment);
                    break;
                case "mes-articles-a-lire-plus-tard":
                    ReadLaterFragment readLaterFragment = new ReadLaterFragment();
                    readLaterFragment.setTrackingProperties(trackingProperties);
                    addFragmentToStack(readLaterFragment);
                    break;
                case "account":
                    // Only /create and /connect open the connection screen, differing in
                    // fromInAppAccountCreationScreen; any other path does nothing.
                    if (uri.getPath().equals("/create")) {
                        ConnectionFragment fragment = new ConnectionFragment();
                        fragment.fromInAppAccountCreationScreen = true;
                        fragment.trackingProperties = trackingProperties;
                        addFragmentToStack(fragment);
                    } else if (uri.getPath().equals("/connect")) {
                        ConnectionFragment fragment = new ConnectionFragment();
                        fragment.fromInAppAccountCreationScreen = false;
                        fragment.trackingProperties = trackingProperties;
                        addFragmentToStack(fragment);
                    }
                    break;
                case "elections":
                    // The url parameter is used as given, with no base URL in front; tracking
                    // properties are appended only when there are some.
                    String electionUrl = uri.getQueryParameter("url");
                    if (!StringUtils.isEmpty(electionUrl)) {
                        if (trackingProperties != null && !trackingProperties.isEmpty()) {
                            electionUrl = AnalyticsHelper.addTrackingPropertiesInTheUrl(electionUrl, trackingProperties);
                        }
                        checkUrl(electionUrl);
                    }
                    break;
                default:
                    // Any unknown host sends the whole URI string to the view model, which decides
                    // what it points to.
                    this.checkUrl(uri.toString());
            }
        }
    }

    @Override
    public void inAppMessageClicked(OSInAppMessageAction result) {
        // The clicked button's name is used as a deep-link URI. It is tagged with the current
        // in-app message id and then routed like any deep link; an empty name is ignored.
        if (!StringUtils.isEmpty(result.getClickName())) {
            Uri clickUrl = Uri.parse(result.getClickName());
            AnalyticsHelper.tagInAppMessageClicked(OneSignalHelper.getInAppMessageId(), result.getClickName());
            handleDeepLink(clickUrl);
        }
    }

    @Override
    public void launchReader(DownloadedPdfProduct downloadedProduct) {
        PdfFormatReaderFragment fragment = new PdfFormatReaderFragment();
        fragment.downloadedPdfProduct = downloadedProduct;
        addFragmentToStack(fragment);
    }

    @Override
    public void onBackPressed() {
        boolean canFragmentBeRemoved = true;
        // The current fragment handles back first. If its onBackPressed returns false, it has
        // consumed the event and nothing is popped.
        if (controller.getCurrentFrag() instanceof com.e_i.presse.core.view.FragmentBase) {
            com.e_i.presse.core.view.FragmentBase currentFragment = (com.e_i.presse.core.view.FragmentBase) controller.getCurrentFrag();
            if (currentFragment != null && !currentFragment.onBackPressed()) {
                canFragmentBeRemoved = false;
            }

        }
        if (canFragmentBeRemoved) {
            // Read before popping, because after the pop the current fragment is the one below.
            boolean isDetailOrPdfFragmentBeingPopped = isDetailOrPdfFragmentBeingPopped();
            // A rejected pop means the tab is at its root. Any root other than the home
            // MenuContentFragment sends the user to TAB1, highlights home and clears that stack;
            // from home the default back action runs.
            if (!popFragmentFromStack()) {
                if (!(controller.getCurrentFrag() instanceof MenuContentFragment)) {
                    controller.switchTab(FragNavController.TAB1);
                    bottomNavigationView.setSelectedItemId(R.id.home);
                    controller.clearStack();
                } else {
                    super.onBackPressed();
                }
            }
            if (isDetailOrPdfFragmentBeingPopped) {
                tryToDisplayRating();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // From Android 12 the splash screen API is installed before super.onCreate; older versions
        // only get the app theme.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            SplashScreen.installSplashScreen(this);
        } else {
            setTheme(R.style.Theme_News);
        }

        super.onCreate(savedInstanceState);
        AnalyticsHelper.setColorMode(ContextExtensionsKt._isAppInDarkMode(this));
        // Look for AppsFlyer key
        if (!StringUtils.isEmpty(ApplicationData.getAppsFlyerKey())) {
            AppsFlyerLib.getInstance().registerConversionListener(this, new AppsFlyerConversionListener() {
                @Override
                public void handleAppsFlyerDeepLink(@NonNull String deepLink) {
                    Uri uri = Uri.parse(deepLink);
                    if (uri != null) {
                        MainActivity.this.handleDeepLink(uri);
                    } else {
                        NavigationUtils.openUrl(MainActivity.this, deepLink);
                    }
                }

            });
        }
        // Fragment manager to handle the navigation
        controller = new FragNavController(getSupportFragmentManager(), R.id.fragment_holder);
        // Starts on TAB1 and rebuilds the tab stacks from savedInstanceState after recreation;
        // onSaveInstanceState writes them back.
        controller.setRootFragmentListener(this);
        controller.initialize(FragNavController.TAB1, savedInstanceState);
        // viewModel setup
        boolean displayOnBoarding = (SessionData.isFirstLaunch() || (SessionData.isFirstLaunchOfUpdate() && ApplicationData.shouldOnBoardingBeDisplayed())) && !SessionData.onBoardingHasBeenDisplayed();
        MainActivityViewModel.Factory factory = new MainActivityViewModel.Factory(BaseApplication.getApplication(), displayOnBoarding);
        viewModel = new ViewModelProvider(this, factory).get(MainActivityViewModel.class);
        // onboarding display
        viewModel.shouldOnBoardingBeDisplayed().observe(this, new Observer<Event<Boolean>>() {
            @Override
            public void onChanged(@Nullable Event<Boolean> booleanEvent) {
                if (booleanEvent != null) {
                    Boolean onBoardingShouldBeDisplayed = booleanEvent.getContentIfNotHandled();
                    if (onBoardingShouldBeDisplayed != null) {
                        if (onBoardingShouldBeDisplayed) {
                            startActivity(new Intent(getApplicationContext(), OnBoardingActivity.class));
                        } else {
                            DidomiHelper.setUpNotice(MainActivity.this);
                            DidomiHelper.hasBeenInitialized().observe(MainActivity.this, new Observer<Event<Boolean>>() {
                                @Override
                                public void onChanged(Event<Boolean> hasBeenInitialized) {
                                    // Stays false unless consent is initialized and ads are
                                    // allowed. In that case in-app messages are triggered with the
                                    // purchase scenario status and the launch interstitial is
                                    // requested; otherwise in-app messages are only unpaused.
                                    boolean displayInAppMessages = false;
                                    if (hasBeenInitialized != null && hasBeenInitialized.peekContent() != null) {
                                        Boolean displayAd = hasBeenInitialized.getContentIfNotHandled();
                                        if (displayAd != null && displayAd && viewModel.shouldAdsBeDisplayed()) {
                                            displayInAppMessages = true;
                                            OneSignalHelper.triggerInAppMessages(viewModel.getPurchaseScenarioStatus());
                                            AdHelper.loadInterstitialAd(MainActivity.this, AdHelper.getTargetingForInterstitialAdOfLaunch(), new Function<Void, Boolean>() {

                                                @Override
                                                public Boolean apply(Void input) {
                                                    // Evaluated each time AdHelper calls it, so it
                                                    // reflects the field at that moment, not when the ad
                                                    // was requested.
                                                    return shouldInterstitialAdBeDisplayed;
                                                }
                                            });
                                        }
                                    }
                                    if (!displayInAppMessages) {
                                        OneSignalHelper.setPauseInAppMessages(false);
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });
        viewModel.getVersionState().observe(this, new Observer<Event<ApplicationVersionState>>() {
            @Override
            public void onChanged(@Nullable Event<ApplicationVersionState> stateEvent) {
                if (stateEvent != null) {
                    // The state is peeked first to choose how to take it. OLDER goes through
                    // getContentIfNotHandled, so an event already handled gives null and shows
                    // nothing. OUTDATED is kept from the peek and handled on every emission. Any
                    // other state is dropped.
                    ApplicationVersionState state = stateEvent.peekContent();
                    if (state != null) {
                        if (state.getState() == ApplicationVersionState.State.OLDER) {
                            state = stateEvent.getContentIfNotHandled();
                        } else if (state.getState() != ApplicationVersionState.State.OUTDATED) {
                            state = null;
                        }
                    }
                    if (state != null) {
                        // An empty message means the update prompt is a dialog shown here, and the
                        // launch interstitial is turned off. A state with a message is handed to
                        // CheckVersionActivity instead.
                        if (StringUtils.isEmpty(state.getMessage())) {
                            shouldInterstitialAdBeDisplayed = false;
                            String url = state.getUrl();
                            if (state.getState() == ApplicationVersionState.State.OUTDATED) {
                                // Required update: the dialog is built with a final false
                                // argument, and both validating and dismissing finish this
                                // activity.
                                MessageDialog.newInstance(R.string.checkversion_label_title,
                                        MainActivity.this.getString(R.string.checkversion_label_requiredupdate),
                                        R.string.checkversion_action_update,
                                        new MessageDialog.Listener() {
                                            @Override
                                            public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                                MainActivity.this.finish();
                                            }

                                            @Override
                                            public void userHasValidatedMessageDialog() {
                                                // An empty URL in the state falls back to the app's
                                                // default store page; otherwise that URL is opened.
                                                if (StringUtils.isEmpty(url)) {
                                                    NavigationUtils.openApplicationPlayStorePage(MainActivity.this);
                                                } else {
                                                    NavigationUtils.openApplicationPlayStorePage(MainActivity.this, url);
                                                }
                                                MainActivity.this.finish(); // finish the parent activity too
                                            }
                                        },
                                        false).show(getSupportFragmentManager(), "update");
                            } else {
                                // Optional update: OK opens the store page, and cancelling or
                                // dismissing leaves the app as it is.
                                MessageDialog.newInstance(R.string.checkversion_label_title,
                                        MainActivity.this.getString(R.string.checkversion_label_availableupdate),
                                        R.string.common_action_ok,
                                        R.string.common_action_cancel,
                                        new MessageDialog.Listener() {
                                            @Override
                                            public void userHasDismissedDialog(DialogFragmentBase dialog) {
                                                return;
                                            }

                                            @Override
                                            public void userHasValidatedMessageDialog() {
                                                if (StringUtils.isEmpty(url)) {
                                                    NavigationUtils.openApplicationPlayStorePage(MainActivity.this);
                                                } else {
                                                    NavigationUtils.openApplicationPlayStorePage(MainActivity.this, url);
                                                }
                                            }
                                        }).show(getSupportFragmentManager(), "update");
                            }
                        } else {
                            Intent maintenanceActivity = new Intent(MainActivity.this, CheckVersionActivity.class);
                            maintenanceActivity.putExtra("state", state);
                            startActivity(maintenanceActivity);
                            // Only OUTDATED finishes this activity; OLDER leaves it running under
                            // CheckVersionActivity.
                            if (state.getState() == ApplicationVersionState.State.OUTDATED) {
                                MainActivity.this.finish(); // finish the parent activity too
                            }
                        }
                    }
                }
            }
        });
        // Every result hides the loading view shown by checkUrl before dispatching on its type.
        // The content is cast without checks: a String for EXTERNAL, ELECTION, PSO_SEARCH,
        // PSO_DETAIL, DIVERTO and PORTAL, and a ContentLight, MenuListContent or Entity for
        // CONTENT, LIST and ENTITY.
        viewModel.getUrlResult().observe(this, event -> {
            if (event != null) {
                DeepLinkResult result = event.getContentIfNotHandled();
                if (result != null) {
                    loadingView.setVisibility(View.GONE);
                    Object content = result.getContent();
                    switch (result.getType()) {
                        case KIOSK:
                            // Ignored when the kiosk feature is off. The result's tracking
                            // properties are stored for the kiosk tab, and tagTabSelection is
                            // cleared so this selection is not tagged as a tab tap.
                            if (ApplicationData.isKioskFeatureActivated()) {
                                trackingProperties = result.getTrackingProperties();
                                tagTabSelection = false;
                                userHasClickedOnKioskLink();
                            }
                            break;
                        case EXTERNAL:
                            userHasClickedOnExternalContent((String) content);
                            break;
                        case CONTENT:
                            userHasClickedOnInternalContent((ContentLight) content, result.getTrackingProperties());
                            break;
                        case LIST:
                            userHasClickedOnInternalContentList((MenuListContent) content, result.getTrackingProperties());
                            break;
                        case ELECTION:
                            userHasClickedOnElectionResult((String) content);
                            break;
                        case ENTITY:
                            userHasClickedOnInternalEntity((Entity) content, result.getTrackingProperties());
                            break;
                        case PSO_SEARCH:
                            userHasClickedOnPsoSearchLink((String) content, result.getTrackingProperties());
                            break;
                        case PSO_DETAIL:
                            // A single PSO detail URL becomes a one-item list opened at index 0
                            // and marked as not opened from search.
                            userHasClickedOnPsoDetailLink(Collections.singletonList((String) content), 0, false, result.getTrackingProperties());
                            break;
                        case CUSTOMER_AREA_HOME:
                            userHasClickedOnProfile();
                            break;
                        case CUSTOMER_AREA:
                            // Expects a Pair of label and URL; anything else is ignored. The old
                            // web customer area is used only when the global configuration is
                            // loaded and has the new area off; while it is not loaded, the new
                            // profile screens open.
                            if (content instanceof Pair) {
                                Pair<?, ?> contentPair = (Pair) content;
                                String label = contentPair.first.toString();
                                String url = contentPair.second.toString();
                                if (viewModel != null && viewModel.getGlobalConfigurationValue() != null && !viewModel.getGlobalConfigurationValue().isNewCustomerAreaEnabled()) {
                                    userHasClickedOnMenu(new WebMenu(label, url, "", null));
                                } else {
                                    userHasClickedOnUserProfileDetailLink(new CustomerAreaMenu(label, url));
                                }
                            }
                            break;
                        case DIVERTO:
                            userHasClickedOnDivertoUrl((String) content);
                            break;
                        case PORTAL:
                            userHasClickedOnGoToPortal((String) content);
                            break;
                        default:
                            break;
                    }
                }
            }
        });
        viewModel.shouldAppreciateDialogBeDisplayed().observe(this, new Observer<Event<Boolean>>() {
            @Override
            public void onChanged(@Nullable Event<Boolean> booleanEvent) {
                if (booleanEvent != null) {
                    Boolean shouldAppreciateDialogBeDisplayed = booleanEvent.getContentIfNotHandled();
                    // Shows the appreciate dialog and tags the rating screen when the view model
                    // emits true.
                    if (shouldAppreciateDialogBeDisplayed != null && shouldAppreciateDialogBeDisplayed) {
                        AppreciateDialog dialog = AppreciateDialog.newInstance(MainActivity.this);
                        dialog.show(getSupportFragmentManager(), "appreciate");
                        AnalyticsHelper.tagRateScreen();
                    }
                }
            }
        });
        viewModel.shouldElectionDialogBeDisplayed().observe(this, new Observer<Event<Boolean>>() {
            @Override
            public void onChanged(@Nullable Event<Boolean> booleanEvent) {
                // Shows the election popup for a true value, turns off the launch interstitial,
                // and tells the view model the popup was shown.
                if (booleanEvent != null && booleanEvent.peekContent() != null) {
                    Boolean shouldElectionDialogBeDisplayed = booleanEvent.getContentIfNotHandled();
                    if (shouldElectionDialogBeDisplayed != null && shouldElectionDialogBeDisplayed) {
                        shouldInterstitialAdBeDisplayed = false;
                        ElectionDialog dialog = ElectionDialog.newInstance(MainActivity.this, viewModel.getElectionConfiguration());
                        dialog.show(getSupportFragmentManager(), "election");
                        viewModel.storeDisplayingOfElectionDialog();
                    }
                }
            }
        });
        viewModel.getGlobalConfiguration().observe(this, globalConfiguration -> {
            // Stores the election configuration in the view model whenever one arrives, and starts
            // campaign handling with its key only when the popup is flagged for display.
            if (globalConfiguration != null && globalConfiguration.getElectionConfiguration() != null) {
                viewModel.setElectionConfigurations(globalConfiguration.getElectionConfiguration());
                if (globalConfiguration.getElectionConfiguration().shouldPopupBeDisplayed()) {
                    viewModel.handleElectionCampaign(globalConfiguration.getElectionConfiguration().getPopupCampaignKey());
                }
            }
        });

        viewModel.getThemeLiveData().observe(this, themeValue -> {
            if (themeValue != null) {
                // Applies the chosen night mode app-wide through AppCompat, which can recreate
                // activities when the mode changes.
                AppCompatDelegate.setDefaultNightMode(themeValue);
            }
        });
        // setup the bottom navigation view
        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(this);
        bottomNavigationView.setOnItemReselectedListener(this);
        // Runs before statusBarView is looked up, so here only the window's system UI flags are
        // set.
        setStatusBarViewMode();
        statusBarView = findViewById(R.id.status_bar_view);
        ViewGroup.LayoutParams layoutParams = statusBarView.getLayoutParams();
        // The layout is drawn under the status bar because of the fullscreen layout flag, so this
        // view takes the status bar height to fill that strip.
        layoutParams.height = ViewUtils.INSTANCE.getStatusBarHeight(getBaseContext());
        statusBarView.setLayoutParams(layoutParams);
        loadingView = findViewById(R.id.loading_view);
        // Items are removed after the listeners are attached and before the qualification helper
        // receives the menu, so the helper sees only the items kept.
        handleBottomNavigationViewContent();
        if (ApplicationData.qualificationModeEnabled()) {
            QualificationModeHelper.INSTANCE.setMenus(bottomNavigationView.getMenu());
        }
        // After a restore the current fragment may not be a tab root, so bar visibility is synced
        // from whatever fragment the controller shows.
        Fragment fragment = controller.getCurrentFrag();
        if (fragment instanceof FragmentBase) {
            updateBottomNavigationViewVisibility((FragmentBase) fragment);
        }
        // deeplink
        checkForDeepLink(getIntent());
        // Registers this activity for in-app message clicks; onDestroy unregisters it, so no click
        // reaches a destroyed activity.
        OneSignalHelper.setInAppMessageClickHandler(this);
    }

    @Override
    public void onDestroy() {
        OneSignalHelper.setInAppMessageClickHandler(null);
        super.onDestroy();
    }

    @Override
    public void onFinishReading(PdfReader pdfReader) {
        tryToDisplayRating();
    }

    @Override
    public void onNavigationItemReselected(@NonNull MenuItem item) {
        // Tapping the selected item again returns its tab to the root fragment. In qualification
        // mode the tap also counts toward the helper's activation sequence.
        controller.clearStack();
        if (ApplicationData.qualificationModeEnabled()) {
            QualificationModeHelper.INSTANCE.handleQualificationSequence(item.getItemId());
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Maps the item to a tab, tags analytics, and hides the live or kiosk badge when that tab
        // opens. Home and any unmatched id go to TAB1, tagged with the selected front page URL
        // when there is one. Returning true highlights the item.
        int position;
        switch (item.getItemId()) {
            case LIVE_NEWS_MENU_ID:
                AnalyticsHelper.Home.tagTabBarTimeLine();
                position = FragNavController.TAB2;
                // This badge field is assigned by handleBottomNavigationViewContent on the same
                // branch that keeps the live item in the bar.
                liveBadgeTextView.setVisibility(View.GONE);
                break;
            case MENU_MENU_ID:
                AnalyticsHelper.Home.tagTabBarMenu();
                position = FragNavController.TAB5;
                break;
            case MYNEWS_MENU_ID:
                AnalyticsHelper.Home.tagTabBarMyNews();
                position = FragNavController.TAB3;
                break;
            case KIOSK_MENU_ID:
                // A programmatic selection arrives with the flag cleared: the tag is skipped once
                // and the flag is restored for the next tap.
                if (tagTabSelection) {
                    AnalyticsHelper.Home.tagTabBarKiosk();
                } else {
                    tagTabSelection = true;
                }
                kioskBadgeTextView.setVisibility(View.GONE);
                position = FragNavController.TAB4;
                break;
            default:
                FrontPageLayout frontPageLayout = viewModel.getSelectedFrontPage();
                if (frontPageLayout != null && !StringUtils.isEmpty(frontPageLayout.getUrl())) {
                    AnalyticsHelper.Home.tagTabBarHeadline(frontPageLayout.getUrl());
                }
                position = FragNavController.TAB1;
                break;
        }
        controller.switchTab(position);

        // Checked after the switch, when the kiosk root is current, so it gets the tracking
        // properties stored by the last deep link or kiosk result.
        if (controller.getCurrentFrag() instanceof KioskTabFragment) {
            ((KioskTabFragment) controller.getCurrentFrag()).setTrackingProperties(trackingProperties);
        }
        // When a tap completes the qualification sequence, a dialog offers to toggle the mode. Its
        // title and message say deactivation when the mode is on, and activation when it is off or
        // unknown.
        if (ApplicationData.qualificationModeEnabled()) {
            QualificationModeHelper helper = QualificationModeHelper.INSTANCE;
            if (helper.handleQualificationSequence(item.getItemId())) {
                helper.showQualificationModeDialog(getSupportFragmentManager(),
                        (helper.getQualificationMode() != null && helper.getQualificationMode()) ?
                                R.string.qualification_mode_deactivation_title : R.string.qualification_mode_activation_title,
                        (helper.getQualificationMode() != null && helper.getQualificationMode()) ?
                                getString(R.string.qualification_mode_deactivation_message) : getString(R.string.qualification_mode_activation_message));
            }
        }
        return true;
    }

    @Override
    public void onPause() {
        AnalyticsHelper.tagUserLeftApp();
        super.onPause();
    }

    @Override
    public void onPdfLoadingError(Exception e) {
        Log.e("Erreur");
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        Log.e("onPointerCaptureChanged");
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (controller != null) {
            // The tab stacks are saved next to the activity state so onCreate can pass them back
            // to initialize.
            controller.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        AnalyticsHelper.tagUserInteraction();
    }

    @Override
    public void refreshKioskPromo() {
        // Asks the view model to recompute kiosk features with its flag set to false.
        viewModel.handleKioskFeatures(false);
    }

    @Override
    public void setStatusBarBackgroundColor(boolean change) {
        // True shows the filler view with the alternate background color as the status bar color;
        // false hides it and makes the status bar transparent.
        if (change) {
            statusBarView.setVisibility(View.VISIBLE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.background_alt));
        } else {
            statusBarView.setVisibility(View.GONE);
            getWindow().setStatusBarColor(getResources().getColor(R.color.transparent));
        }
    }

    @Override
    public void userHasCLickedOnGoToSettings() {
        ElectionNotificationFragment fragment = new ElectionNotificationFragment();
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasCancelledDialog(DialogFragmentBase dialog) {
        // Any dialog cancel reported here asks the view model to remind later.
        if (viewModel != null) {
            viewModel.remindLater();
        }
    }

    @Override
    public void userHasClickedOnAddNewTown() {
        addFragmentToStack(new ElectionTownSearchFragment());
    }

    @Override
    public void userHasClickedOnAddNewsPaper() {
        // Forwards the request to the kiosk tab only when it is the current fragment; from any
        // other screen the click is ignored.
        Fragment fragment = controller.getCurrentFrag();
        if (fragment instanceof KioskTabFragment) {
            ((KioskTabFragment) fragment).userHasClickedOnAddNewsPaper();
        }
    }

    @Override
    public void userHasClickedOnAudio(Audio audio) {
        if (audio != null) {
            AudioFragment fragment = new AudioFragment();
            fragment.audio = audio;
            addFragmentToStack(fragment);
        }
    }

    @Override
    public void userHasClickedOnBackButton() {
        // Works like system back without letting the fragment veto: leaving a detail pager or PDF
        // reader also triggers the rating check.
        boolean isDetailFragmentBeingPopped = isDetailOrPdfFragmentBeingPopped();
        popFragmentFromStack();
        if (isDetailFragmentBeingPopped) {
            tryToDisplayRating();
        }
    }

    @Override
    public void userHasClickedOnChangeOffer() {
        addFragmentToStack(new InAppPurchaseHelpFragment());
    }

    @Override
    public void userHasClickedOnCity(City city) {
        // A city without keywords does nothing. With one keyword its list opens directly as a
        // folder list; with several, a keyword picker opens first.
        if (!city.keywordList.isEmpty()) {
            if (city.keywordList.size() > 1) {
                CityKeywordFragment fragment = new CityKeywordFragment();
                fragment.city = city;
                addFragmentToStack(fragment);
            } else {
                MenuBase menu = new MenuListContent("", city.keywordList.get(0).getName(), null, null, city.keywordList.get(0).getRelativeUrl());
                addContentListWithToolbarFragment(menu, true, null);
            }
        }
    }

    @Override
    public void userHasClickedOnClose() {
        popFragmentFromStack();
    }

    @Override
    public void userHasClickedOnCloseProfile() {
        // Pops two fragments in one call, animated with the transaction options of the top one.
        popFragmentFromStack(2);
    }

    @Override
    public void userHasClickedOnCmpButton() {
        DidomiHelper.forceShowDidomi(this);
    }

    @Override
    public void userHasClickedOnComments(ContentBase currentContent) {
        CommentFragment fragment = new CommentFragment();
        fragment.content = currentContent;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnConfidentialitySettings() {
        DidomiHelper.showDidomiPreferences(this);
    }

    @Override
    public void userHasClickedOnConnectionButton() {
        ConnectionFragment fragment = new ConnectionFragment();
        fragment.fromInAppAccountCreationScreen = false;
        fragment.fromRestorationPurchaseProcess = false;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnConnexion() {
        addFragmentToStack(new ConnectionFragment());
    }

    @Override
    public void userHasClickedOnConnexionMessage() {
        addFragmentToStack(new ConnectionFragment());
    }

    @Override
    public void userHasClickedOnContent(List<ContentLight> contents, int selectedPosition, UserPath userPath) {
        // Only runs when the list is non-empty and the position is below its size. An external
        // item opens through URL resolution; otherwise external items are filtered out and the
        // pager starts at the item's index in the filtered list. Example: [A external, B, C] with
        // position 2 gives pager [B, C] starting at 1.
        if (contents != null && contents.size() > 0 && selectedPosition < contents.size()) {
            ContentLight content = contents.get(selectedPosition);
            if (content.getType() == ContentType.EXTERNAL) {
                checkUrl(content.getUrl());
            } else {
                List<ContentLight> contentList = new ArrayList<>();
                for (ContentLight contentForadapter : contents) {
                    if (contentForadapter.getType() != ContentType.EXTERNAL) {
                        contentList.add(contentForadapter);
                    }
                }
                if (contentList.size() > 0) {
                    PaginatedContentDetailFragment paginatedContentDetailFragment = new PaginatedContentDetailFragment();
                    paginatedContentDetailFragment.initialPosition = contentList.indexOf(content);
                    paginatedContentDetailFragment.contents = contentList;
                    paginatedContentDetailFragment.setUserPath(userPath);
                    addFragmentToStack(paginatedContentDetailFragment);
                }
            }
        }
    }

    @Override
    public void userHasClickedOnCreateAccountButton() {
        ConnectionFragment fragment = new ConnectionFragment();
        fragment.fromInAppAccountCreationScreen = true;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnDisplaySettings() {
        addFragmentToStack(new DisplaySettingsFragment());
    }

    @Override
    public void userHasClickedOnDisplaySettingsButton() {
        DisplaySettingsDialog displaySettingsDialog = DisplaySettingsDialog.Companion.newInstance();
        displaySettingsDialog.show(getSupportFragmentManager(), "displaySettingsDialog");
    }

    @Override
    public void userHasClickedOnDontLikeAppButton() {
        DontAppreciateDialog dialog = DontAppreciateDialog.newInstance(this);
        dialog.show(getSupportFragmentManager(), "dont_appreciate_app");
        if (viewModel != null) {
            viewModel.handleUserActionOnInitialRating(false);
        }
    }

    @Override
    public void userHasClickedOnEdition(DownloadedProductBase downloadedProduct) {
        PdfFormatReaderFragment fragment = new PdfFormatReaderFragment();
        // The product must be a DownloadedPdfProduct, since it is cast before being handed to the
        // reader.
        fragment.downloadedPdfProduct = (DownloadedPdfProduct) downloadedProduct;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnElectionBanner() {
        addFragmentToStack(new ElectionNotificationFragment());
    }

    @Override
    public void userHasClickedOnElectionNotificationSettings() {
        addFragmentToStack(new ElectionNotificationFragment());
    }

    @Override
    public void userHasClickedOnElectionSettings() {
        addFragmentToStack(new ElectionNotificationFragment());
    }

    @Override
    public void userHasClickedOnExternalContent(String url) {
        // openUrl returning false means the URL could not be opened, and a short error toast is
        // shown.
        if (!NavigationUtils.openUrl(this, url)) {
            Toast.makeText(this, getString(R.string.url_open_error), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void userHasClickedOnFavoriteEditionSettings() {
        FavoriteEditionSelectionFragment fragment = new FavoriteEditionSelectionFragment();
        fragment.fromMenu = true;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnFinish() {
        popFragmentFromStack();
    }

    @Override
    public void userHasClickedOnFolderReadMore(String url) {
        // Opens the list without the folder flag, unlike keyword and city lists; an empty URL is
        // ignored.
        if (!StringUtils.isEmpty(url)) {
            MenuBase menuBase = new MenuListContent("", "", null, null, url);
            addContentListWithToolbarFragment(menuBase, false, null);
        }
    }

    @Override
    public void userHasClickedOnFreeHtmlComponent(String html) {
        FreeHtmlComponentFragment fragment = new FreeHtmlComponentFragment();
        fragment.htmlText = html;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnFrontPageLayoutSettings() {
        addFragmentToStack(new FrontPageSelectionFragment());
    }

    @Override
    public void userHasClickedOnGallery(ContentBase content, List<Image> image) {
        GalleryFragment fragment = new GalleryFragment();
        fragment.content = content;
        fragment.imageList = image;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnGenericModule(String url) {
        checkUrl(url);
    }

    @Override
    public void userHasClickedOnGoToKiosk() {
        // Cleared before selecting, so the kiosk selection this triggers is not tagged as a tab
        // tap.
        tagTabSelection = false;
        bottomNavigationView.setSelectedItemId(KIOSK_MENU_ID);
    }

    @Override
    public void userHasClickedOnGoToLibra(String relativeContentUrlBase) {
        LibraMemoriaTabFragment fragment = new LibraMemoriaTabFragment();
        fragment.setEditionRelativeUrlBase(relativeContentUrlBase);
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnGoToPortal(@NonNull String eventKey) {
        // Opens the portal for the event key in a fragment with its own toolbar on the current
        // tab.
        PortalFragment fragment = new PortalWithToolbarFragment();
        fragment.setEventKey(eventKey);
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnHighlightedFormat(@NonNull FormatType highlightedFormat) {
        MultimediaTabFragment multimediaTabFragment = new MultimediaTabFragment();
        multimediaTabFragment.setStartFormat(highlightedFormat);
        addFragmentToStack(multimediaTabFragment);
    }

    @Override
    public void userHasClickedOnHistorySettings() {
        addFragmentToStack(new HistorySettingsFragment());
    }

    @Override
    public void userHasClickedOnInAppPurchaseSettings() {
        addFragmentToStack(new InAppPurchaseRestorationFragment());
    }

    @Override
    public void userHasClickedOnInternalContent(ContentLight content, HashMap<String, String> trackingProperties) {
        // Marks the detail as reached from outside a list, with the caller's tracking properties.
        ContentDetailHolderFragment fragment = new ContentDetailHolderFragment();
        fragment.content = content;
        fragment.trackingProperties = trackingProperties;
        fragment.setUserPath(UserPath.EXTERNAL);
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnInternalContentList(MenuListContent menuListContent, HashMap<String, String> trackingProperties) {
        if (menuListContent != null) {
            addContentListWithToolbarFragment(menuListContent, true, trackingProperties);
        }
    }

    @Override
    public void userHasClickedOnInternalEntity(Entity entity, HashMap<String, String> trackingProperties) {
        // Requires an entity with a non-empty label. getHasData picks the with-data or
        // without-data list fragment, and both get the same entity and tracking properties.
        if (entity != null && !StringUtils.isEmpty(entity.getLabel())) {
            ContentListByEntityFragment fragment;
            if (entity.getHasData()) {
                fragment = new ContentListByEntityWithDataFragment();
            } else {
                fragment = new ContentListByEntityWithoutDataFragment();
            }
            fragment.setEntity(entity);
            fragment.setTrackingProperties(trackingProperties);
            addFragmentToStack(fragment);
        }
    }

    @Override
    public void userHasClickedOnKeyword(Keyword keyword) {
        if (keyword != null) {
            MenuBase menuBase = new MenuListContent("", keyword.getName(), null, null, keyword.getRelativeUrl());
            addContentListWithToolbarFragment(menuBase, true, null);
        }
    }

    @Override
    public void userHasClickedOnKeyword(MenuListContent menuListContent) {
        if (menuListContent != null) {
            addContentListWithToolbarFragment(menuListContent, true, null);
        }
    }

    @Override
    public void userHasClickedOnKeywordBlock(MenuListContent keyword) {
        if (keyword != null) {
            addContentListWithToolbarFragment(keyword, true, null);
        }
    }

    @Override
    public void userHasClickedOnKioskLink() {
        // Selects the kiosk item and forces the bar visible, because the current fragment may have
        // hidden it.
        if (bottomNavigationView != null) {
            bottomNavigationView.setSelectedItemId(KIOSK_MENU_ID);
            updateBottomNavigationViewVisibility(View.VISIBLE);
        }
    }

    @Override
    public void userHasClickedOnLikeAppButton() {
        // Opens the store rating dialog and records the positive answer; the negative path in
        // userHasClickedOnDontLikeAppButton records false instead.
        RateDialog dialog = RateDialog.newInstance();
        dialog.show(getSupportFragmentManager(), "rate");
        if (viewModel != null) {
            viewModel.handleUserActionOnInitialRating(true);
        }
    }

    @Override
    public void userHasClickedOnLink(@NonNull Link link) {
        // Same routing as userHasClickedOnLinkWithLoadingView, without showing the loading view.
        userHasClickedOnLink(link, false);
    }

    @Override
    public void userHasClickedOnLinkWithLoadingView(@NonNull Link link) {
        userHasClickedOnLink(link, true);
    }

    @Override
    public void userHasClickedOnLink(String link) {
        checkUrl(link);
    }

    @Override
    public void userHasClickedOnLink(String url, String title) {
        checkUrl(url, title);
    }

    @Override
    public void userHasClickedOnMenu(@NonNull MenuBase menu) {
        // Dispatches by menu subtype. Lists by keyword or latest content open a list and, when ads
        // are allowed, request an interstitial targeted by the keyword; block menus, portals, city
        // lists and external links open their own screens.
        if ((menu instanceof MenuListContent) || (menu instanceof MenuLastContent)) {
            addContentListWithToolbarFragment(menu, true, null);
            String keyword;
            if (menu instanceof MenuListContent) {
                keyword = ((MenuListContent) menu).getKeyword();
            } else {
                keyword = ((MenuLastContent) menu).getKeyword();
            }
            // Requested whenever ads are allowed, including when addContentListWithToolbarFragment
            // opened a portal instead of a list.
            if (viewModel.shouldAdsBeDisplayed()) {
                AdHelper.loadInterstitialAd(this, AdHelper.getTargetingForInterstitialAdOfList(keyword));
            }
        } else if (menu instanceof MenuListByBlock) {
            ThemedScreenFragment fragment = new ThemedScreenWithToolbarFragment();
            fragment.setMenu((MenuListByBlock) menu);
            addFragmentToStack(fragment);
        } else if (menu instanceof MenuPortal) {
            PortalFragment fragment = new PortalWithToolbarFragment();
            fragment.setEventKey(((MenuPortal) menu).getEventKey());
            addFragmentToStack(fragment);
        } else if (menu instanceof MenuLocationList) {
            addFragmentToStack(new CityMenuFragment());
        } else if (menu instanceof MenuExternal) {
            // External menus are resolved by the view model using the menu title as the title.
            checkUrl(((MenuExternal) menu).getUrl(), menu.getTitle());
        }
    }

    @Override
    public void userHasClickedOnMenu(WebMenu menu) {
        // Opens a web page of the customer area described by the menu.
        CustomerAreaDetailFragment fragment = new CustomerAreaDetailFragment();
        fragment.menu = menu;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnModifyButton(String currentCode) {
        // Opened from the edition picker rather than the menu, starting from the current edition
        // code.
        FavoriteEditionSelectionFragment fragment = new FavoriteEditionSelectionFragment();
        fragment.fromMenu = false;
        fragment.editionCode = currentCode;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnModifyLibrary() {
        addFragmentToStack(new LibraryModifcationFragment());
    }

    @Override
    public void userHasClickedOnNotificationSettings() {
        addFragmentToStack(new NotificationSelectionFragment());
    }

    @Override
    public void userHasClickedOnPortalListLink(String eventKey) {
        userHasClickedOnGoToPortal(eventKey);
    }

    @Override
    public void userHasClickedOnProfile() {
        // With the customer area off, the user modification screen opens. Otherwise the old area
        // is used only when the global configuration is loaded and has the new area off.
        if (ApplicationData.shouldCustomerAreaBeDisplayed()) {
            if (viewModel != null && viewModel.getGlobalConfigurationValue() != null && !viewModel.getGlobalConfigurationValue().isNewCustomerAreaEnabled()) {
                addFragmentToStack(new CustomerAreaFragment());
            } else {
                addFragmentToStack(new UserProfileFragment());
            }
        } else {
            addFragmentToStack(new UserModificationFragment());
        }
    }

    @Override
    public void userHasClickedOnPsoDetailLink(@NonNull List<String> fullUrlList, int selectedUrlIndex, boolean isNavigationFromSearchEnabled, @Nullable Map<String, String> trackingProperties) {
        // Opens the paginated detail at the selected index of the URL list, keeping whether
        // navigation started from search.
        PsoPaginatedDetailFragment fragment = new PsoPaginatedDetailFragment();
        fragment.setSelectedIndex(selectedUrlIndex);
        fragment.setDetailUrlList(fullUrlList);
        fragment.setWasOpenedFromSearchScreen(isNavigationFromSearchEnabled);
        fragment.setTrackingProperties(trackingProperties);
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnPsoFilter(@NonNull String filter) {
        // Leaves the current screen first. If a search screen is then on top, it receives the
        // filter as a pending search; otherwise a new search screen opens with it.
        popFragmentFromStack();
        if (controller.getCurrentFrag() instanceof PsoSearchFragment) {
            ((PsoSearchFragment) controller.getCurrentFrag()).setPendingSearch(filter);
        } else {
            userHasClickedOnPsoSearchLink(filter, null);
        }
    }

    @Override
    public void userHasClickedOnPsoSearchLink(@NonNull String searchUrl, @Nullable Map<String, String> trackingProperties) {
        PsoSearchFragment fragment = new PsoSearchFragment();
        fragment.setPendingSearch(searchUrl);
        fragment.setTrackingProperties(trackingProperties);
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnReadLater() {
        addFragmentToStack(new ReadLaterFragment());
    }

    @Override
    public void userHasClickedOnReadLaterButton(ContentLight content) {
        if (viewModel != null && content != null) {
            // Toggles the content in the read-later list; the toast then reports whether it is
            // stored, as checked after the toggle.
            viewModel.addOrRemoveContentToList(content);
            com.e_i.presse.view.utils.ViewUtils.showToastForClickOnReadLaterButton(getBaseContext(), BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content));
        }
    }

    @Override
    public void userHasClickedOnReadLaterButton(ContentBase content) {
        if (viewModel != null && content != null) {
            viewModel.addOrRemoveContentToList(content);
            com.e_i.presse.view.utils.ViewUtils.showToastForClickOnReadLaterButton(getBaseContext(), BaseApplication.getApplication().getReadLaterHelper().contentAlreadyAddedInStorage(content));
        }
    }

    @Override
    public void userHasClickedOnRelatedContent(ContentLight content) {
        if (content != null && !StringUtils.isEmpty(content.getUrl())) {
            ContentDetailHolderFragment contentDetailHolderFragment = new ContentDetailHolderFragment();
            contentDetailHolderFragment.content = content;
            addFragmentToStack(contentDetailHolderFragment);
        }
    }

    @Override
    public void userHasClickedOnSearchButton() {
        // Dismissing the search dialog does nothing; validating a search pushes a results screen
        // for that text.
        SearchDialog dialog = SearchDialog.newInstance(new SearchDialog.SearchDialogListener() {
            @Override
            public void userHasDismissedDialog(DialogFragmentBase dialog) {
                return;
            }

            @Override
            public void userHasValidateResearch(String search) {
                SearchFragment fragment = new SearchFragment();
                fragment.search = search;
                addFragmentToStack(fragment);
            }
        });
        dialog.show(getSupportFragmentManager(), "search");
    }

    @Override
    public void userHasClickedOnSendButton(DialogFragmentBase dialogFragment) {
        // Only DontAppreciateDialog is handled. Selected options are appended in a fixed order,
        // ad, technical, design, content, miscellaneous, each followed by the separator; choosing
        // ad and content gives AD_OPTION_LABEL;CONTENT_OPTION_LABEL; with a trailing separator,
        // and choosing none sends an empty string.
        if (dialogFragment instanceof DontAppreciateDialog) {
            DontAppreciateDialog dialog = (DontAppreciateDialog) dialogFragment;
            StringBuilder builder = new StringBuilder();
            if (dialog.isAdOptionSelected()) {
                builder.append(AD_OPTION_LABEL + LABEL_SEPARATOR);
            }
            if (dialog.isTechnicalOptionSelected()) {
                builder.append(TECHNICAL_OPTION_LABEL + LABEL_SEPARATOR);
            }
            if (dialog.isDesignOptionSelected()) {
                builder.append(DESIGN_OPTION_LABEL + LABEL_SEPARATOR);
            }
            if (dialog.isContentOptionSelected()) {
                builder.append(CONTENT_OPTION_LABEL + LABEL_SEPARATOR);
            }
            if (dialog.isMiscellaneousOptionSelected()) {
                builder.append(MISCELLANEOUS_OPTION_LABEL + LABEL_SEPARATOR);
            }
            AnalyticsHelper.tagClickOnSendDiscontentmentInformation(builder.toString());
        }
    }

    @Override
    public void userHasClickedOnSettings() {
        addFragmentToStack(new SettingsFragment());
    }

    @Override
    public void userHasClickedOnSubscribeButton() {
        addFragmentToStack(new InAppPurchaseFragment());
    }

    @Override
    public void userHasClickedOnSubscribeButton(String articleUrl) {
        InAppPurchaseFragment inAppPurchaseFragment = new InAppPurchaseFragment();
        inAppPurchaseFragment.purchaseOrigin = articleUrl;
        addFragmentToStack(inAppPurchaseFragment);
    }

    @Override
    public void userHasClickedOnConnectionButton(boolean fromInAppPurchase) {
        // Unlike the no-argument overload, this one passes whether the connection comes from a
        // purchase restoration.
        ConnectionFragment fragment = new ConnectionFragment();
        fragment.fromInAppAccountCreationScreen = false;
        fragment.fromRestorationPurchaseProcess = fromInAppPurchase;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnSubscription(String origin) {
        InAppPurchaseFragment fragment = new InAppPurchaseFragment();
        fragment.purchaseOrigin = origin;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnSuggestedContent(ContentLight content, UserPath userPath, List<ContentLight> contentList) {
        if (content != null && !StringUtils.isEmpty(content.getUrl())) {
            ContentDetailHolderFragment contentDetailHolderFragment = new ContentDetailHolderFragment();
            contentDetailHolderFragment.content = content;
            contentDetailHolderFragment.contentList = contentList;
            contentDetailHolderFragment.setUserPath(userPath);
            addFragmentToStack(contentDetailHolderFragment);
        }
    }

    @Override
    public void userHasClickedOnTaboolaContent(String url, boolean organicMode) {
        // In organic mode the URL is resolved by the view model; otherwise it is opened directly
        // with NavigationUtils and any failure is ignored.
        if (organicMode) {
            checkUrl(url);
        } else {
            NavigationUtils.openUrl(this, url);
        }
    }

    @Override
    public void userHasClickedOnTerminate() {
        popFragmentFromStack();
    }

    @Override
    public void userHasClickedOnTownWithMultipleTownShip(ElectionTown town) {
        ElectionSubTownFragment fragment = new ElectionSubTownFragment();
        fragment.electionTown = town;
        // Replaces the top fragment instead of pushing, without transaction options or a bar
        // visibility update.
        controller.replaceFragment(fragment);
    }

    @Override
    public void userHasClickedOnUnsubscribe() {
        // Uses the same test as userHasClickedOnProfile: the old web area only when the
        // configuration is loaded and has the new area off, else the new detail screen for the
        // unsubscribe form.
        if (viewModel != null && viewModel.getGlobalConfigurationValue() != null && !viewModel.getGlobalConfigurationValue().isNewCustomerAreaEnabled()) {
            CustomerAreaDetailFragment fragment = new CustomerAreaDetailFragment();
            fragment.menu = new WebMenu(getString(R.string.ident_action_unsubscribe), ApplicationData.getUnsubscribeFormURL(), "", null);

            addFragmentToStack(fragment);
        } else {
            UserProfileDetailFragment fragment = new UserProfileDetailFragment();
            fragment.setCustomerAreaMenu(new CustomerAreaMenu(getString(R.string.ident_action_unsubscribe), ApplicationData.getUnsubscribeFormURL()));

            addFragmentToStack(fragment);
        }
    }

    public void userHasClickedOnUserProfileDetailLink(@NonNull CustomerAreaMenu menu) {
        {
            // Pushes the profile screen, then 500 ms later on the main looper pushes the detail
            // without animation, so back from the detail lands on the profile.
            addFragmentToStack(new UserProfileFragment());
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> {
                UserProfileDetailFragment fragment = new UserProfileDetailFragment();
                fragment.setCustomerAreaMenu(menu);
                fragment.setWasOpenedFromExternalLink(true);
                addFragmentToStack(fragment, false);
            }, 500);
        }
    }

    @Override
    public void userHasClickedOnUserProfileMenu(@NonNull CustomerAreaMenu menu) {
        UserProfileDetailFragment fragment = new UserProfileDetailFragment();
        fragment.setCustomerAreaMenu(menu);
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasClickedOnValidateHistorisationSettings() {
        popFragmentFromStack();
    }

    @Override
    public void userHasClickedOnVideo(ContentBase content) {
        VideoFragment fragment = new VideoFragment();
        fragment.contentBase = content;
        addFragmentToStack(fragment);
    }

    @Override
    public void userHasDisconnected() {
        popFragmentFromStack();
    }

    @Override
    public void userHasDismissedDialog(DialogFragmentBase dialog) {

    }

    @Override
    public void userHasSuccessfullyAuthenticated() {
        // Pops the connection screen, then looks at the fragment now on top: a purchase screen is
        // popped as well, and a purchase account screen is told it returns from connection before
        // being popped.
        popFragmentFromStack();
        Fragment currentFragment = controller.getCurrentFrag();
        if (currentFragment instanceof InAppPurchaseFragment) {
            popFragmentFromStack();
        }
        if (currentFragment instanceof InAppPurchaseAccountFragment) {
            ((InAppPurchaseAccountFragment) currentFragment).fromConnectionScreen = true;
            popFragmentFromStack();
        }
    }

    @Override
    public void userHasSuccessfullyPurchased(boolean replace) {
        // When replace is true the account screen takes the place of the top fragment, so back
        // skips it; otherwise it is pushed on top.
        InAppPurchaseAccountFragment fragment = new InAppPurchaseAccountFragment();
        if (replace) {
            controller.replaceFragment(fragment);
            updateBottomNavigationViewVisibility(fragment);
        } else {
            addFragmentToStack(fragment);
        }
    }

    @Override
    public void userHasValidateModification() {
        popFragmentFromStack();
    }

    @Override
    public void userWantsToReadCgu(Boolean toValidate, FragmentBase fragment) {
        CguFragment cguFragment = new CguFragment();
        // The caller becomes the CGU listener only when it implements CguFragmentListener;
        // validation mode is turned on when toValidate is true.
        if (fragment instanceof CguFragment.CguFragmentListener) {
            cguFragment.setListener((CguFragment.CguFragmentListener) fragment);

        }
        if (toValidate) {
            cguFragment.activateValidationMode();
        }
        addFragmentToStack(cguFragment);
    }

    private boolean popFragmentFromStack(int depth) {
        // Depths below 1 become 1, e.g. 0 pops one. The pop animates with the leaving fragment's
        // transaction options, then the bar follows the new top. A rejected pop, seen as
        // UnsupportedOperationException, is logged and returns false.
        if (depth < 1) depth = 1;
        if (controller != null) {
            try {
                setStatusBarViewMode();
                Fragment fragment = controller.getCurrentFrag();
                if (fragment instanceof FragmentBase) {
                    controller.popFragments(depth, ((FragmentBase) fragment).getTransactionOptions());
                } else {
                    controller.popFragments(depth);
                }
                fragment = controller.getCurrentFrag();
                if (fragment instanceof FragmentBase) {
                    updateBottomNavigationViewVisibility((FragmentBase) fragment);
                }
                return true;
            } catch (UnsupportedOperationException e) {
                Log.v("Irregular pop" + e);
                return false;
            }
        } else return false;
    }

    private void updateBottomNavigationViewVisibility(int visible) {
        // Sets the visibility only when it changes.
        if (bottomNavigationView.getVisibility() != visible) {
            bottomNavigationView.setVisibility(visible);
        }
    }

    private void checkUrl(String url, String title, boolean loadingViewVisibility) {
        if (viewModel != null) {
            // A null title is sent as an empty string. Nothing happens when the view model is not
            // yet created; otherwise the loading view is shown on request until the getUrlResult
            // observer hides it.
            viewModel.checkUrl(url, title == null ? "" : title);
            if (loadingViewVisibility && loadingView != null) {
                loadingView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void userHasClickedOnLink(@NonNull Link link, boolean displayLoadingView) {
        // DEEP_LINK targets are routed by host, PORTAL targets are event keys, and any other type
        // is resolved by the view model with the label as title.
        if (link.getType() == Link.LinkType.DEEP_LINK) {
            handleDeepLink(Uri.parse(link.getTarget()));
        } else if (link.getType() == Link.LinkType.PORTAL) {
            userHasClickedOnGoToPortal(link.getTarget());
        } else {
            checkUrl(link.getTarget(), link.getLabel(), displayLoadingView);
        }
    }

}
