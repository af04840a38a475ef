package com.e_i.presse.view.horizontalmenu;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.EditorialEvent;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.menu.MenuBase;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.repository.ResourceError;
import com.e_i.presse.core.repository.ResourceLoading;
import com.e_i.presse.core.repository.ResourceSuccess;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.EditorialEventRepository;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.MenuRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * ViewModel commun au menu horizontal et aux fragments correspondants aux contenus des entrées du
 * menu.
 */
class MenuContentFragmentViewModel extends ViewModel {

    private final MenuRepository menuRepository;
    private final ScreenLayoutRepository screenLayoutRepository;
    private final GlobalConfigurationRepository globalConfigurationRepository;
    private final EditorialEventRepository editorialEventRepository;
    private final UserCapabilitiesHelper userCapabilitiesHelper;

    /**
     * Holds the menu after date filtering. It keeps the loading, success or error state of the
     * repository resource it came from.
     */
    private final MediatorLiveData<ResourceBase<List<MenuBase>>> menuLiveData;
    private final MediatorLiveData<GlobalConfiguration> globalConfiguration;
    private final MediatorLiveData<Boolean> editorialEventReceivedLiveData;
    /**
     * Stays null until a final resource arrives from the editorial event repository.
     */
    private List<EditorialEvent> editorialEvents;
    private int lastPosition; // Permet de conserver la dernière position du viewPager dans le parent
    /**
     * Number of menu entries received plus one. It is the exclusive upper bound checked by
     * setLastPosition.
     */
    private int menuSize;

    /**
     * Constructeur du viewModel
     *
     * @param menuRepository             Repository du menu
     * @param screenLayoutRepository     Repository du layout
     * @param globalConfigurationRepository Parametre globaux de configuration
     * @param editorialEventRepository   EditorialEventRepository
     * @param userCapabilitiesHelper    Helper pour connaitre les droits de l'utilisateur
     */
    private MenuContentFragmentViewModel(MenuRepository menuRepository,
                                         ScreenLayoutRepository screenLayoutRepository,
                                         GlobalConfigurationRepository globalConfigurationRepository,
                                         EditorialEventRepository editorialEventRepository,
                                         UserCapabilitiesHelper userCapabilitiesHelper
    )
    {
        this.menuRepository = menuRepository;
        this.screenLayoutRepository = screenLayoutRepository;
        this.globalConfigurationRepository = globalConfigurationRepository;
        this.editorialEventRepository = editorialEventRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.menuLiveData = new MediatorLiveData<>();
        this.globalConfiguration = new MediatorLiveData<>();
        this.editorialEventReceivedLiveData = new MediatorLiveData<>();
        // This makes menuSize 1, so only position 0 is accepted until a menu arrives.
        setMenuSize(0);
        lastPosition = 0;

        // Both loads start here, so each ViewModel instance requests the configuration and the
        // events once.
        loadGlobalConfiguration();
        loadEditorialEvents();
    }

    /**
     * Chargement des évènements éditoriaux en cours (élection, ...)
     */
    private void loadEditorialEvents() {
        final LiveData<ResourceBase<List<EditorialEvent>>> editorialEventLiveData =
                editorialEventRepository.getLiveData();

        // Non-final resources are ignored. The source is detached after the first final one, so
        // later updates from the repository are not observed.
        editorialEventReceivedLiveData.addSource(editorialEventLiveData, listResource -> {
            if (listResource != null && listResource.isFinal()) {
                editorialEventReceivedLiveData.removeSource(editorialEventLiveData);
                editorialEvents = listResource.getData();
                // True is posted even when the data is null. It only means the load has finished,
                // not that any event exists.
                editorialEventReceivedLiveData.postValue(true);
            }
        });
    }

    /**
     * Récuperation des paramètres globaux de configuration
     */
    private void loadGlobalConfiguration() {
        final LiveData<ResourceBase<GlobalConfiguration>> globalConfigurationLiveData =
                globalConfigurationRepository.getLiveData();

        // Only the first final resource is kept, and the source is then detached. Its data may be
        // null, for example on error.
        globalConfiguration.addSource(globalConfigurationLiveData, globalConfigurationResource -> {
            if (globalConfigurationResource != null && globalConfigurationResource.isFinal()) {
                globalConfiguration.removeSource(globalConfigurationLiveData);
                globalConfiguration.postValue(globalConfigurationResource.getData());
            }
        });
    }

    /**
     * Mémorisation de la taille du menu à laquelle on ajouter l'item de "Configuration"
     *
     * @param menuSize Taille du menu.
     */
    private void setMenuSize(int menuSize) {
        // Example: a menu of 5 entries gives menuSize 6, so positions 0 to 5 are accepted.
        this.menuSize = menuSize + 1;
    }

    /**
     * Retourne l'url de l'icone associée à un évènement éditorial (élection, ...) dont le code est
     * "editorialEventKey"
     *
     * @param editorialEventKey Code de l'évènement éditorial dont on souhaite récuperer l'icone
     *
     * @return L'url de l'icone associée à la clé passée en paramètre
     */
    public String getEditorialEventPictoUrl(String editorialEventKey) {
        String editorialEventPictoUrl = null;

        // Returns null when the key is null, when the events have not been received yet, or when
        // nothing matches. The first matching event wins.
        if (editorialEventKey != null && editorialEvents != null) {
            for (EditorialEvent editorialEvent: editorialEvents) {
                if (editorialEvent.getKey().equals(editorialEventKey)) {
                    editorialEventPictoUrl = editorialEvent.getPicto();
                    break;
                }
            }
        }

        return editorialEventPictoUrl;
    }

    /**
     * LiveData signalant la réception des évènements éditoriaux
     *
     * @return Le LiveData contenant l'information
     */
    public LiveData<Boolean> getEditorialEventsReceivedLiveData() {
        return editorialEventReceivedLiveData;
    }

    /**
     * LiveData Contenant les informations de configuration générales de l'application
     *
     * @return LiveData Contenant les informations de configuration générales de l'application
     */
    public LiveData<GlobalConfiguration> getGlobalConfiguration() { return globalConfiguration; }


    /**
     * Accesseur sur la dernière position du viewPager
     *
     * @return La dernière position du viewPager
     */
    public int getLastPosition() {
        return lastPosition;
    }

    /**
     * Accesseur sur le menu
     *
     * @return Le menu que l'on souhaite afficher
     */
    public LiveData<ResourceBase<List<MenuBase>>> getMenu() {
        return menuLiveData;
    }

    /**
     * Accesseur sur la Une sélectionée par l'utilisateur
     *
     * @return La page une qui a été sélectionnée
     */
    public LiveData<FrontPageLayout> getSelectedFrontPageLiveDate() {
        return screenLayoutRepository.getSelectedFrontPage();
    }

    /**
     * Vérification de l'authentification de l'utilisateur.
     *
     * @return Le statut fourni par le UserCapabilitiesHelper sur l'authentification de l'utilisateur
     */
    public boolean isUserAuthenticated() {
        return userCapabilitiesHelper.checkIfUserIsAuthenticated();
    }

    /**
     * Rafraichissement du menu
     */
    public void refreshMenu() {
        // The selected front page is read at call time. After another front page is selected, this
        // method must be called again to get its menu.
        LiveData<ResourceBase<List<MenuBase>>> liveData =
                menuRepository.getHorizontalMenu(screenLayoutRepository.getSelectedFrontPageValue());

        menuLiveData.addSource(liveData, new Observer<ResourceBase<List<MenuBase>>>() {
            @Override
            public void onChanged(@Nullable ResourceBase<List<MenuBase>> listResource) {
                if (listResource != null) {
                    // The source stays attached while the resource is not final, so intermediate
                    // values are also published. It is removed once a final value arrives.
                    if (listResource.isFinal()) {
                        menuLiveData.removeSource(liveData);
                    }

                    ResourceBase<List<MenuBase>> filteredListResource;
                    final List<MenuBase> filteredMenus = new ArrayList<>();

                    // When the data is null or empty, the published list is empty and menuSize
                    // keeps its previous value.
                    if ((listResource.getData() != null) && listResource.getData().size() > 0) {
                        for (MenuBase menu : listResource.getData()) {
                            Date now = new Date();

                            // An entry is kept only when its start is strictly before now and its
                            // end strictly after now. A missing bound is open. Example: with start
                            // 10:00 and end 12:00, the entry is shown at 11:00 and dropped at
                            // exactly 12:00.
                            if ((menu.getStartDate() == null || menu.getStartDate().before(now))
                                && (menu.getEndDate() == null || menu.getEndDate().after(now))) {
                                filteredMenus.add(menu);
                            }
                        }
                        // menuSize follows the number of entries received, not the number kept
                        // after date filtering.
                        setMenuSize(listResource.getData().size());
                    }

                    // The state of the received resource is carried over. Error keeps its message
                    // and return code. Any other non-success state becomes loading. All three
                    // carry the filtered list.
                    if (listResource.isSuccess()) {
                        filteredListResource = new ResourceSuccess<>(filteredMenus);
                    }
                    else if (listResource.isError()) {
                        ResourceError errorResource = (ResourceError) listResource;
                        filteredListResource = new ResourceError<>(errorResource.message,
                                errorResource.returnCode, filteredMenus);
                    }
                    else {
                        filteredListResource = new ResourceLoading<>(filteredMenus);
                    }

                    // postValue lets this run from any thread. The value reaches observers on the
                    // main thread.
                    menuLiveData.postValue(filteredListResource);
                }
            }
        });
    }

    /**
     * La vérification des capacités de l'utilisateur n'est réalisée qu'une fois par utilisation
     * de l'application. Cette méthode peut permettre de faire un rafraichissement en cours
     * d'utilisation.
     */
    public void refreshUserCapabilities() {
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh();
    }

    /**
     * Modification de la position de la page sélectionnée dans le ViewPager du menu horizontal.
     * Nous mémorisons comme cela l'emplacement du viewPager lorsque nous quittons l'écran.
     *
     * @param position Position sélectionnée dans le viewPager. Seule une position valide est
     *                 prise en compte.
     */
    public void setLastPosition(int position) {
        // Out-of-range positions are ignored, and the previous position is kept.
        if (position >= 0 && position < menuSize) {
            lastPosition = position;
        }
    }

    /**
     * Determine si les annonces peuvent être affichées dans l'activité
     *
     * @return true si les annonces peuvent être affichées, faux sinon.
     */
    public boolean shouldAdsBeDisplayed() {
        // When no configuration value exists yet, the ads switch counts as on. User capabilities
        // must still allow ads.
        return (globalConfigurationRepository.getValue() == null
                    || globalConfigurationRepository.getValue().getNativeGamAdsSwitchOn())
                && userCapabilitiesHelper.shouldAdsBeDisplayed();
    }

    /**
     * Retourne si le bouton d'abonnement doit être affichée ou pas
     *
     * @return true si le bouton d'abonnement doit être affichée, false sinon.
     */
    public LiveData<Boolean> shouldSubscribeButtonBeDisplayed() {
        return userCapabilitiesHelper.shouldPromoteInAppButton();
    }

    /**
     * Cette méthode sera appelée lorsque l'utilisateur clique sur une des entrées du menu. Elle
     * permettra de signaler à l'AnalyticsHelper qu'il s'agit du tag à utilser pour l'évènement analytics.
     *
     * @param destinationMenuTitle Title du menu qui a été cliqué.
     * @param destinationMenuUrl   Url du menu cliqué.
     * @param sourceUrl            Url du menu qui était sélectionné au moment où l'utilisateur a cliqué sur
     *                             l'élément du menu.
     */
    public void tagClick(@NonNull String destinationMenuTitle, @NonNull String destinationMenuUrl,
                         @NonNull String sourceUrl) {
        AnalyticsHelper.Home.tagHorizontalMenuClick(destinationMenuTitle, destinationMenuUrl, sourceUrl);
    }

    /**
     * Cette méthode permet de signaler à l'AnalyticsHelper qu'il s'agit du tag à utilser pour l'évènement
     * analytics lorsque l'utilisateur clique sur le bouton de connexion.
     */
    public void tagClickOnConnectionButton() {
        AnalyticsHelper.Home.tagAppBarConnectButton();
    }

    /**
     * Cette méthode permet de signaler à l'AnalyticsHelper qu'il s'agit du tag à utilser pour l'évènement
     * analytics lorsque l'utilisateur clique sur le bouton de l'espace utilisateur.
     */
    public void tagClickOnCustomerAreaButton() {
        AnalyticsHelper.Home.tagAppBarCustomerAreaButton();
    }

    /**
     * Cette méthode permet de signaler à l'AnalyticsHelper qu'il s'agit du tag à utilser pour l'évènement
     * analytics lorsque l'utilisateur clique sur le bouton d'abonnement.
     *
     * @param buttonTitle Title du bouton qui a été cliqué.
     * @param url         Url de la page où l'utilisateur a cliqué sur le bouton.
     */
    public void tagClickOnSubscribeButton(String buttonTitle, String url) {
        AnalyticsHelper.Home.tagSubscribeButtonClickOnHomeScreen(buttonTitle, url);
    }

    /**
     * Cette méthode sera appelée lorsque l'utilisateur fait un swipe dans le menu. Elle signalera à
     * l'AnalyticsHelper qu'il s'agit du tag à utilser pour l'évènement analytics.
     *
     * @param destinationMenuTitle Title du menu de destination.
     * @param destinationMenuUrl   Url du menu de destination.
     * @param sourceUrl            Url du menu qui était sélectionné au moment du swipe.
     */
    public void tagSwipe(@NonNull String destinationMenuTitle, @NonNull String destinationMenuUrl,
                         @NonNull String sourceUrl) {
        AnalyticsHelper.Home.tagSwipeToMenu(destinationMenuTitle, destinationMenuUrl, sourceUrl);
    }

    public static class Factory extends ViewModelProvider.NewInstanceFactory {
        private final MenuRepository menuRepository;
        private final ScreenLayoutRepository screenLayoutRepository;
        private final GlobalConfigurationRepository globalConfigurationRepository;
        private final EditorialEventRepository editorialEventRepository;
        private final UserCapabilitiesHelper userCapabilitiesHelper;

        public Factory(@NonNull BaseApplication application) {
            this.menuRepository = application.getMenuRepository();
            this.screenLayoutRepository = application.getScreenLayoutRepository();
            this.globalConfigurationRepository = application.getGlobalConfigurationRepository();
            this.editorialEventRepository = application.getEditorialEventRepository();
            this.userCapabilitiesHelper = application.getUserCapabilitiesHelper();
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // This always builds this ViewModel, whatever modelClass is requested. The cast is
            // unchecked.
            return (T) new MenuContentFragmentViewModel(menuRepository, screenLayoutRepository,
                    globalConfigurationRepository, editorialEventRepository, userCapabilitiesHelper);
        }
    }
}
