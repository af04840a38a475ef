/*
 * Builds the app's object graph once, in onCreate: one AppExecutors, one Preferences wrapper and
 * one Room database are created and passed to every storage, repository and helper that needs
 * them. Those objects then live for the whole process and reach the screens through plain getters.
 * After building them, onCreate ties the capabilities helper to the current user and initialises
 * four static helpers, in a fixed order. The class also answers EIApplication's hooks:
 * preferences, locale, a lazily built session manager with a fixed duration, crash-report settings
 * taken from ApplicationData, and the reaction to a refused permission.
 */
package com.e_i.presse;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.room.Room;

import com.e_i.presse.core.AppExecutors;
import com.e_i.presse.core.Preferences;
import com.e_i.presse.helpers.NavigationHelper;
import com.e_i.presse.helpers.PollHelper;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.billing.BillingHelper;
import com.e_i.presse.helpers.contenthistory.NavigationHistoryHelper;
import com.e_i.presse.helpers.datededitiondownload.DatedEditionDownloadHelper;
import com.e_i.presse.helpers.didomi.DidomiHelper;
import com.e_i.presse.helpers.googlesignin.GoogleSignInHelper;
import com.e_i.presse.helpers.kiosk.KioskDownloadHelper;
import com.e_i.presse.helpers.notification.OneSignalHelper;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.AdConfigurationRepository;
import com.e_i.presse.repository.ApplicationVersionRepository;
import com.e_i.presse.repository.CityRepository;
import com.e_i.presse.repository.CommentRepository;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.ElectionRepository;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.InAppPageInformationRepository;
import com.e_i.presse.repository.MenuRepository;
import com.e_i.presse.repository.NavigationHistoryRepository;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.repository.NotificationModelRepository;
import com.e_i.presse.repository.PurchaseOrderRepository;
import com.e_i.presse.repository.RateRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.TemplateRepository;
import com.e_i.presse.repository.ThemeRepository;
import com.e_i.presse.repository.TimelineRepository;
import com.e_i.presse.repository.TownRepository;
import com.e_i.presse.repository.UserActionsRepository;
import com.e_i.presse.repository.UserProfileLayoutRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.UserTagManagerRepository;
import com.e_i.presse.repository.WebMenuRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;
import com.e_i.presse.repository.content.ReadLaterContentRepository;
import com.e_i.presse.repository.portal.PortalRepository;
import com.e_i.presse.repository.pso.PsoRepository;
import com.e_i.presse.storage.PsoCategoryStorage;
import com.e_i.presse.storage.database.PresseDatabase;
import com.e_i.presse.storage.preferences.AnonymousAccountStorage;
import com.e_i.presse.storage.preferences.DownloadedProductsStorage;
import com.e_i.presse.storage.preferences.ElectionPromotionStorage;
import com.e_i.presse.storage.preferences.ElectionSubscriptionStorage;
import com.e_i.presse.storage.preferences.FavoriteEditionStorage;
import com.e_i.presse.storage.preferences.FrontPagesStorage;
import com.e_i.presse.storage.preferences.HorizontalMenuStorage;
import com.e_i.presse.storage.preferences.KioskConsultationStorage;
import com.e_i.presse.storage.preferences.MainMenuFolderStateStorage;
import com.e_i.presse.storage.preferences.MainMenuStorage;
import com.e_i.presse.storage.preferences.NavigationHistorySettingsStorage;
import com.e_i.presse.storage.preferences.NavigationHistoryStorage;
import com.e_i.presse.storage.preferences.NotificationModelsStorage;
import com.e_i.presse.storage.preferences.PurchaseOrderStorage;
import com.e_i.presse.storage.preferences.PurchaseScenarioStorage;
import com.e_i.presse.storage.preferences.RGPDOptOutStorage;
import com.e_i.presse.storage.preferences.RateCampaignStorage;
import com.e_i.presse.storage.preferences.ReadLaterContentStorage;
import com.e_i.presse.storage.preferences.SelectedFrontPageStorage;
import com.e_i.presse.storage.preferences.TemplateStorage;
import com.e_i.presse.storage.preferences.ThemeStorage;
import com.e_i.presse.storage.preferences.TimelineStorage;
import com.e_i.presse.storage.preferences.UserActionsStorage;
import com.e_i.presse.storage.preferences.UserCapabilitiesStorage;
import com.e_i.presse.storage.preferences.UserCustomPageStorage;
import com.e_i.presse.storage.preferences.UserCustomPageUpdateDateStorage;
import com.e_i.presse.storage.preferences.UserEmailStorage;
import com.e_i.presse.storage.preferences.UserPasswordStorage;
import com.e_i.presse.storage.preferences.ZoomStorage;
import com.e_i.presse.view.detailcontent.webviews.TemplateHelper;
import com.ei.EIApplication;
import com.ei.preferences.EIPreferences;
import com.ei.session.EISessionManager;
import com.squareup.picasso.PicassoProvider;
import com.tbruyelle.rxpermissions2.Permission;

import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * The application: it creates the repositories and helpers once, at start, hands them out to the
 * screens and starts the consent, notification and analytics SDKs.
 */
public class BaseApplication extends EIApplication {

    /**
     * File name Room opens; changing it makes the app start from a new, empty database, and the
     * data in the old file is no longer read.
     */
    private static final String DATABASE_NAME = "presse.db";

    /** A signed-in user stays signed in this long without using the app. */
    private static final long SESSION_DURATION_IN_DAYS = 30;

    /**
     * Null until the first getSessionManager call, then kept for the life of the process.
     */
    private EISessionManager sessionManager;

    /**
     * Each field from here down is assigned exactly once, in createRepositoriesAndHelpers, and is
     * never reassigned; the getters hand these same instances to every caller, so state held in a
     * repository is shared by all screens.
     */
    private AppExecutors appExecutors;
    private UserRepository userRepository;
    private ContentRepository contentRepository;
    private GlobalConfigurationRepository globalConfigurationRepository;
    private EditorialEventRepository editorialEventRepository;
    private AdConfigurationRepository adConfigurationRepository;
    private ScreenLayoutRepository screenLayoutRepository;
    private TemplateRepository templateRepository;
    private CommentRepository commentRepository;
    private MenuRepository menuRepository;
    private WebMenuRepository webMenuRepository;
    private ZoomRepository zoomRepository;
    private ThemeRepository themeRepository;
    private PurchaseOrderRepository orderRepository;
    private PsoRepository psoRepository;
    private NotificationModelRepository notificationModelRepository;
    private NewspaperRepository newsPaperRepository;
    private FavoriteEditionRepository favoriteEditionRepository;
    private UserProfileLayoutRepository userProfileLayoutRepository;
    private UserActionsRepository userActionsRepository;
    private UserTagManagerRepository userTagManagerRepository;
    private TownRepository townRepository;
    private TimelineRepository timelineRepository;
    private RateRepository rateRepository;
    private PortalRepository portalRepository;
    private ElectionRepository electionRepository;
    private CityRepository cityRepository;
    private ApplicationVersionRepository applicationVersionRepository;
    private UserCapabilitiesHelper userCapabilitiesHelper;
    private ReadLaterHelper readLaterHelper;
    private SuggestionHelper suggestionHelper;
    private TemplateHelper templateHelper;
    private BillingHelper billingHelper;
    private NavigationHistoryHelper navigationHistoryHelper;
    private NavigationHelper navigationHelper;
    private GoogleSignInHelper googleSignInHelper;

    /**
     * Casts the instance held by EIApplication; this works only when that instance is a
     * BaseApplication, and a ClassCastException is thrown otherwise.
     */
    public static BaseApplication getApplication() {
        return (BaseApplication) EIApplication.getApplication();
    }

    @Override
    public void onCreate() {
        // Runs first so the parent's set-up is finished before any repository is built.
        super.onCreate();
        // Picasso.get() reads the context of Picasso's content provider, which the library's manifest
        // declares; this build merges no library manifest, so the application installs it.
        new PicassoProvider().attachInfo(this, null);
        // Must precede every line below: the observer and the helper initialisations read
        // userRepository, contentRepository and userCapabilitiesHelper, which stay null until this
        // returns.
        createRepositoriesAndHelpers();
        // The rights follow the signed-in user: a log-in or a log-out asks for them again.
        userRepository.getCurrentUser().observeForever(user -> {
            // Cached rights are dropped before the check, so the check after a user change cannot
            // rely on the previous user's rights. The observer is registered with observeForever
            // and never removed, which matches an application object that lives as long as the
            // process.
            userCapabilitiesHelper.invalidate();
            userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh();
        });
        // PollHelper is a Kotlin object, so it holds the shared contentRepository instead of
        // building its own.
        PollHelper.INSTANCE.initialize(contentRepository);
        // Needs userRepository, so it cannot move above createRepositoriesAndHelpers.
        DidomiHelper.initialize(this, userRepository);
        // These two need only the application itself.
        OneSignalHelper.initialize(this);
        AnalyticsHelper.initializeXiti(this);
    }

    /**
     * Order follows construction dependencies. electionRepository comes before
     * globalConfigurationRepository. contentRepository, screenLayoutRepository and
     * navigationHistoryHelper come before suggestionHelper. orderRepository and userRepository
     * come before billingHelper, and newsPaperRepository comes before KioskDownloadHelper. Moving
     * a line above what it takes would pass null.
     */
    private void createRepositoriesAndHelpers() {
        // One instance for the whole graph; every storage and repository below receives this same
        // object.
        appExecutors = new AppExecutors();
        // A single wrapper shared by all the preference storages below, each of which also
        // receives appExecutors.
        final Preferences preferences = new Preferences(this);
        // Room's build() does not open the file; the database opens on first DAO access. Its three
        // DAOs (survey votes, launch dates, cities) go to contentRepository, rateRepository and
        // cityRepository.
        final PresseDatabase database = Room.databaseBuilder(this, PresseDatabase.class, DATABASE_NAME).build();

        // Built first because userCapabilitiesHelper, readLaterHelper, billingHelper and
        // googleSignInHelper all take it; its five storages share the same preferences and
        // executors.
        userRepository = new UserRepository(appExecutors, new UserEmailStorage(preferences, appExecutors),
                new UserPasswordStorage(preferences, appExecutors), new AnonymousAccountStorage(preferences, appExecutors),
                new UserCapabilitiesStorage(preferences, appExecutors), new RGPDOptOutStorage(preferences, appExecutors));
        contentRepository = new ContentRepository(appExecutors, database.surveyVoteDao());
        // Must exist before globalConfigurationRepository, which receives it.
        electionRepository = new ElectionRepository(appExecutors,
                new ElectionSubscriptionStorage(preferences, appExecutors),
                new ElectionPromotionStorage(preferences, appExecutors));
        globalConfigurationRepository = new GlobalConfigurationRepository(electionRepository, appExecutors);
        editorialEventRepository = new EditorialEventRepository(appExecutors);
        adConfigurationRepository = new AdConfigurationRepository(appExecutors);
        // The four page-related storages are created here and reachable only through this
        // repository.
        screenLayoutRepository = new ScreenLayoutRepository(new FrontPagesStorage(preferences, appExecutors),
                new SelectedFrontPageStorage(preferences, appExecutors),
                new UserCustomPageStorage(preferences, appExecutors),
                new UserCustomPageUpdateDateStorage(preferences, appExecutors), appExecutors);
        templateRepository = new TemplateRepository(new TemplateStorage(preferences, appExecutors), appExecutors);
        commentRepository = new CommentRepository(appExecutors);
        menuRepository = new MenuRepository(new MainMenuStorage(preferences, appExecutors),
                new HorizontalMenuStorage(preferences, appExecutors),
                new MainMenuFolderStateStorage(preferences, appExecutors), appExecutors);
        webMenuRepository = new WebMenuRepository(appExecutors);
        zoomRepository = new ZoomRepository(appExecutors, new ZoomStorage(preferences, appExecutors));
        themeRepository = new ThemeRepository(appExecutors, new ThemeStorage(preferences, appExecutors));
        orderRepository = new PurchaseOrderRepository(appExecutors, new PurchaseOrderStorage(preferences, appExecutors),
                new PurchaseScenarioStorage(preferences, appExecutors));
        psoRepository = new PsoRepository(new PsoCategoryStorage(preferences, appExecutors), appExecutors);
        notificationModelRepository = new NotificationModelRepository(appExecutors, new NotificationModelsStorage(preferences, appExecutors));
        newsPaperRepository = new NewspaperRepository(appExecutors, new DownloadedProductsStorage(preferences, appExecutors),
                new KioskConsultationStorage(preferences, appExecutors));
        favoriteEditionRepository = new FavoriteEditionRepository(appExecutors, new FavoriteEditionStorage(preferences, appExecutors));
        userProfileLayoutRepository = new UserProfileLayoutRepository(appExecutors);
        userActionsRepository = new UserActionsRepository(appExecutors, new UserActionsStorage(preferences, appExecutors));
        userTagManagerRepository = new UserTagManagerRepository(appExecutors);
        townRepository = new TownRepository(appExecutors);
        timelineRepository = new TimelineRepository(appExecutors, new TimelineStorage(preferences, appExecutors));
        // Combines a preference storage with a database DAO, so its data lives in both places.
        rateRepository = new RateRepository(appExecutors, new RateCampaignStorage(preferences, appExecutors), database.launchDateDao());
        portalRepository = new PortalRepository(appExecutors);
        cityRepository = new CityRepository(appExecutors, database.cityDao());
        applicationVersionRepository = new ApplicationVersionRepository(appExecutors);

        // Takes only userRepository; onCreate later subscribes it to user changes.
        userCapabilitiesHelper = new UserCapabilitiesHelper(userRepository);
        // The read-later repository is not stored in a field, so only readLaterHelper reaches it.
        readLaterHelper = new ReadLaterHelper(new ReadLaterContentRepository(appExecutors,
                new ReadLaterContentStorage(preferences, appExecutors)), userRepository);
        // The history repository is likewise reachable only through this helper, which must be
        // built before suggestionHelper takes it.
        navigationHistoryHelper = new NavigationHistoryHelper(new NavigationHistoryRepository(appExecutors,
                new NavigationHistorySettingsStorage(preferences, appExecutors),
                new NavigationHistoryStorage(preferences, appExecutors)));
        suggestionHelper = new SuggestionHelper(appExecutors, contentRepository, screenLayoutRepository, navigationHistoryHelper);
        templateHelper = new TemplateHelper();
        // InAppPageInformationRepository exists only inside billingHelper.
        billingHelper = new BillingHelper(this, appExecutors, orderRepository, userRepository,
                new InAppPageInformationRepository(appExecutors));
        // getOkHttpClient comes from EIApplication; this helper and the dated-edition downloader
        // below each receive what it returns.
        navigationHelper = new NavigationHelper(appExecutors, contentRepository, editorialEventRepository, getOkHttpClient(), this);
        googleSignInHelper = new GoogleSignInHelper(userRepository);
        // KioskDownloadHelper is a Kotlin object, so it is initialised here rather than kept in a
        // field; it needs newsPaperRepository from above.
        KioskDownloadHelper.INSTANCE.initialize(newsPaperRepository, new DatedEditionDownloadHelper(this, getOkHttpClient()));
    }

    // region EIApplication

    @Override
    public void cleanCaches() {
        // The repositories keep their data in their storages across sessions: nothing to clean.
    }

    @Override
    public EIPreferences createPreferences() {
        // Uses EIPreferences' default file name.
        return new EIPreferences(this, EIPreferences.DEFAULT_NAME);
    }

    @Override
    public Locale getApplicationLocale() {
        // Fixed to France whatever the device's locale.
        return Locale.FRANCE;
    }

    @Override
    public String getFileDownloadedProviderPath() {
        // No provider path is supplied.
        return null;
    }

    @Override
    public EISessionManager getSessionManager() {
        // Lazy: the manager is built on the first request and reused afterwards.
        if (sessionManager == null) {
            sessionManager = new EISessionManager() {
                @Override
                public long sessionDuration() {
                    // 30 days × 86,400,000 ms per day gives 2,592,000,000 ms.
                    return TimeUnit.DAYS.toMillis(SESSION_DURATION_IN_DAYS);
                }

                @Override
                public void init() {
                    // The session starts when the user signs in (UserRepository).
                }
            };
        }
        return sessionManager;
    }

    @Override
    public String getLogcrashAppName() {
        // The crash reports carry the app_name string resource as the app's name.
        return getString(R.string.app_name);
    }

    @Override
    public String getLogcrashURL() {
        // The path is appended directly to the base URL, so a base URL overridden through the
        // system property also redirects crash reports; a base ending in "/" yields that base
        // followed by "logcrash".
        return ApplicationData.getWebserviceBaseUrl() + "logcrash";
    }

    @Override
    public String getLogcrashUsername() {
        // The application identification resource doubles as the crash-report user name.
        return ApplicationData.getApplicationIdentification();
    }

    @Override
    public void onPermissionDenied(FragmentManager fragmentManager, Permission permission) {
        // fragmentManager and permission are not read, so every refused permission shows the same
        // long toast.
        Toast.makeText(this, getString(R.string.permission_denied), Toast.LENGTH_LONG).show();
    }

    // endregion

    // region Repositories and helpers

    public CommentRepository getCommentRepository() {
        // Every getter in this region returns the instance built in createRepositoriesAndHelpers,
        // or null if called before onCreate has run.
        return commentRepository;
    }

    public AppExecutors getAppExecutors() {
        return appExecutors;
    }

    public UserRepository getUserRepository() {
        return userRepository;
    }

    public ContentRepository getContentRepository() {
        return contentRepository;
    }

    public GlobalConfigurationRepository getGlobalConfigurationRepository() {
        return globalConfigurationRepository;
    }

    public EditorialEventRepository getEditorialEventRepository() {
        return editorialEventRepository;
    }

    public AdConfigurationRepository getAdConfigurationRepository() {
        return adConfigurationRepository;
    }

    public ScreenLayoutRepository getScreenLayoutRepository() {
        return screenLayoutRepository;
    }

    public TemplateRepository getTemplateRepository() {
        return templateRepository;
    }

    public MenuRepository getMenuRepository() {
        return menuRepository;
    }

    public WebMenuRepository getWebMenuRepository() {
        return webMenuRepository;
    }

    public ZoomRepository getZoomRepository() {
        return zoomRepository;
    }

    public ThemeRepository getThemeRepository() {
        return themeRepository;
    }

    public PurchaseOrderRepository getOrderRepository() {
        return orderRepository;
    }

    public PsoRepository getPsoRepository() {
        return psoRepository;
    }

    public NotificationModelRepository getNotificationModelRepository() {
        return notificationModelRepository;
    }

    public NewspaperRepository getNewsPaperRepository() {
        return newsPaperRepository;
    }

    public FavoriteEditionRepository getFavoriteEditionRepository() {
        return favoriteEditionRepository;
    }

    public UserProfileLayoutRepository getUserProfileLayoutRepository() {
        return userProfileLayoutRepository;
    }

    public UserActionsRepository getUserActionsRepository() {
        return userActionsRepository;
    }

    public UserTagManagerRepository getUserTagManagerHelper() {
        return userTagManagerRepository;
    }

    public TownRepository getTownRepository() {
        return townRepository;
    }

    public TimelineRepository getTimelineRepository() {
        return timelineRepository;
    }

    public RateRepository getRateRepository() {
        return rateRepository;
    }

    public PortalRepository getPortalRepository() {
        return portalRepository;
    }

    public ElectionRepository getElectionRepository() {
        return electionRepository;
    }

    public CityRepository getCityRepository() {
        return cityRepository;
    }

    public ApplicationVersionRepository getApplicationVersionRepository() {
        return applicationVersionRepository;
    }

    public UserCapabilitiesHelper getUserCapabilitiesHelper() {
        return userCapabilitiesHelper;
    }

    public ReadLaterHelper getReadLaterHelper() {
        return readLaterHelper;
    }

    public SuggestionHelper getSuggestionHelper() {
        return suggestionHelper;
    }

    public TemplateHelper getTemplateHelper() {
        return templateHelper;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    public NavigationHistoryHelper getNavigationHistoryHelper() {
        return navigationHistoryHelper;
    }

    public NavigationHelper getNavigationHelper() {
        return navigationHelper;
    }

    public GoogleSignInHelper getGoogleSignInHelper() {
        return googleSignInHelper;
    }

    // endregion
}
