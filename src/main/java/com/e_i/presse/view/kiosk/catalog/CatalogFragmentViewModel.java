/*
 * Builds the kiosk catalogue in a MediatorLiveData fed by four lasting sources: the downloaded
 * products, the favourite edition, the in-app promotion flag and the current user. It also holds
 * one kiosk request at a time. Each source updates the cached state, then either asks the kiosk
 * again through refreshKiosk or rebuilds the items through updateList. No list is built before a
 * first successful kiosk answer. updateList also records the issues shown, so
 * getDatedEditionByCode can map a tapped element back to its issue.
 */
package com.e_i.presse.view.kiosk.catalog;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.BaseApplication;
import com.e_i.presse.SessionData;
import com.e_i.presse.businessmodel.editorial.layout.FrontPageLayout;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.businessmodel.newspaper.DownloadedProductBase;
import com.e_i.presse.businessmodel.newspaper.Edition;
import com.e_i.presse.businessmodel.newspaper.KioskProducts;
import com.e_i.presse.core.repository.ResourceBase;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.core.view.Event;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.datededitiondownload.DownloadProduct;
import com.e_i.presse.helpers.datededitiondownload.DownloadProductStatus;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.FavoriteEditionRepository;
import com.e_i.presse.repository.NewspaperRepository;
import com.e_i.presse.repository.ScreenLayoutRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.utils.ImageUtils;
import com.e_i.presse.view.kiosk.catalog.CatalogRecyclerViewAdapter.CatalogItem;
import com.e_i.presse.view.kiosk.viewobjects.EditionElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The catalogue of the kiosk: the issues of the favourite edition and of the front page's digital
 * edition, shelf by shelf, merged with the issues downloaded on the device and the download
 * running, plus the invitation of a reader who is not a full subscriber.
 */
public class CatalogFragmentViewModel extends ViewModel {

    private final NewspaperRepository newspaperRepository;
    private final FavoriteEditionRepository favoriteEditionRepository;
    private final ScreenLayoutRepository screenLayoutRepository;
    private final UserCapabilitiesHelper userCapabilitiesHelper;
    /**
     * Sent with the kiosk screen tag by tagScreenView.
     */
    private final HashMap<String, String> trackingProperties;

    /**
     * Every resource of the attached kiosk request, whether loading, failed or successful, is
     * wrapped in an Event.
     */
    private final MutableLiveData<Event<ResourceBase>> loadState = new MutableLiveData<>();
    /**
     * The sources of a MediatorLiveData are only listened to while it is observed, so the kiosk
     * answer and the source updates reach this view model only while the list is observed.
     */
    private final MediatorLiveData<List<CatalogItem>> datedEditions = new MediatorLiveData<>();

    @Nullable private KioskProducts kioskProducts;
    @NonNull private List<DownloadedProductBase> downloadedProducts = Collections.emptyList();
    /**
     * The download under way. Issues are matched to it by equality with its data. It is cleared
     * once it appears among the downloaded products, or through handleFusionOfList().
     */
    @Nullable private DownloadProduct<?> downloadingProduct;
    /**
     * The issues shown, downloaded ones as their downloaded product.
     */
    @NonNull private List<DatedEdition> shownEditions = Collections.emptyList();
    /**
     * The favourite edition code of the last request, "" for none.
     */
    private String requestedEditionCode;
    /**
     * The kiosk request attached, null for none.
     */
    @Nullable private LiveData<ResourceBase<KioskProducts>> kioskSource;

    /**
     * Built through Factory. A kiosk request starts at once; the sources deliver their first
     * values only once the list is observed.
     */
    CatalogFragmentViewModel(NewspaperRepository newspaperRepository, FavoriteEditionRepository favoriteEditionRepository,
                             ScreenLayoutRepository screenLayoutRepository, UserCapabilitiesHelper userCapabilitiesHelper,
                             UserRepository userRepository, HashMap<String, String> trackingProperties) {
        this.newspaperRepository = newspaperRepository;
        this.favoriteEditionRepository = favoriteEditionRepository;
        this.screenLayoutRepository = screenLayoutRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.trackingProperties = trackingProperties;

        datedEditions.addSource(newspaperRepository.getDownloadedProducts(), products -> {
            downloadedProducts = products != null ? products : Collections.emptyList();
            // A download that has ended in the library no longer shows its progress.
            if (downloadingProduct != null && downloadedProducts.contains(downloadingProduct.data)) {
                downloadingProduct = null;
            }
            updateList();
        });
        // A new favourite edition changes the issues asked for.
        datedEditions.addSource(favoriteEditionRepository.getFavoriteEdition(), edition -> {
            // Null editions and empty codes both become "". So when the source first delivers the
            // favourite already requested by refreshKiosk, no second request is sent.
            if (!getEditionCode(edition).equals(requestedEditionCode)) {
                refreshKiosk();
            }
        });
        // The capabilities decide the invitation of the header.
        datedEditions.addSource(userCapabilitiesHelper.shouldPromoteInAppButton(), promote -> updateList());
        // A log-in or log-out changes each issue's access: the kiosk is asked again.
        datedEditions.addSource(userRepository.getCurrentUser(), user -> {
            // Before the first successful answer a request is already under way, so a user change
            // adds none.
            if (kioskProducts != null) {
                refreshKiosk();
            }
        });
        refreshKiosk();
    }

    private static String getEditionCode(@Nullable Edition edition) {
        return edition == null || StringUtils.isEmpty(edition.getCode()) ? "" : edition.getCode();
    }

    public LiveData<Event<ResourceBase>> getLoadState() {
        return loadState;
    }

    public LiveData<List<CatalogItem>> getDatedEditions() {
        return datedEditions;
    }

    public void refreshKiosk() {
        // Stored before the request, so the favourite edition source can tell a real change from
        // the value already asked for.
        requestedEditionCode = getEditionCode(favoriteEditionRepository.getFavoriteEditionValue());
        FrontPageLayout frontPage = screenLayoutRepository.getSelectedFrontPageValue();
        String digitalEditionCode = frontPage == null || StringUtils.isEmpty(frontPage.getEditionCode()) ? "" : frontPage.getEditionCode();
        LiveData<ResourceBase<KioskProducts>> liveData = newspaperRepository.getDatedEditions(requestedEditionCode, digitalEditionCode);
        // Only one kiosk request stays attached. The previous one is removed, so a late answer for
        // an older edition code cannot replace the list.
        if (kioskSource != null) {
            datedEditions.removeSource(kioskSource);
        }
        kioskSource = liveData;
        datedEditions.addSource(liveData, resource -> {
            if (resource != null) {
                // A final resource removes its own source. kioskSource still refers to it, and
                // removing it again in the next refresh has no effect.
                if (resource.isFinal()) {
                    datedEditions.removeSource(liveData);
                }
                // Loading and failed resources keep the previous kioskProducts, so the list stays
                // on the last catalogue received.
                if (resource.isSuccess() && resource.getData() != null) {
                    kioskProducts = resource.getData();
                    updateList();
                }
                loadState.postValue(new Event<>(resource));
            }
        });
    }

    public void refreshUserCapabilities() {
        userCapabilitiesHelper.checkIfUserCapabilitiesShouldBeRefresh();
    }

    public void saveConsultationTime() {
        newspaperRepository.saveKioskLastConsultation(new Date());
    }

    public void tagScreenView() {
        AnalyticsHelper.tagKioskScreen(trackingProperties);
    }

    /**
     * An "essentiel" subscriber: the kiosk is not in the offer, which can be changed.
     */
    public boolean isUserEssential() {
        return userCapabilitiesHelper.handleAsSubscriber() && userCapabilitiesHelper.handleHasEssential();
    }

    /**
     * The favourite edition's code, or when none was chosen the code of the issue put forward.
     */
    public String getFavoriteEditionCode() {
        String code = getEditionCode(favoriteEditionRepository.getFavoriteEditionValue());
        // For example, with no favourite chosen and a highlighted issue, that issue's edition code
        // is returned; with neither, the result is empty.
        if (code.isEmpty() && kioskProducts != null && kioskProducts.getHighlightEdition() != null) {
            code = kioskProducts.getHighlightEdition().getEdition().getCode();
        }
        return code;
    }

    /**
     * The issue shown for the element (its downloaded product when it is downloaded), null when
     * none is shown.
     */
    @Nullable
    public DatedEdition getDatedEditionByCode(EditionElement editionElement) {
        // Both the edition code and the publication date must match, because the code alone may
        // match several issues of one edition.
        for (DatedEdition edition : shownEditions) {
            if (edition.getEdition().getCode().equals(editionElement.editionKey)
                    && edition.getPublicationDate().equals(editionElement.publicationDate)) {
                return edition;
            }
        }
        return null;
    }

    public void removeEditionFromStorage(DownloadedProductBase downloadedProduct) {
        newspaperRepository.deleteDownloadProducts(Collections.singletonList(downloadedProduct));
    }

    /**
     * Shows the download running.
     */
    public void handleFusionOfList(DownloadProduct<?> downloadingProduct) {
        this.downloadingProduct = downloadingProduct;
        updateList();
    }

    /**
     * Shows no download running any more.
     */
    public void handleFusionOfList() {
        handleFusionOfList(null);
    }

    private void updateList() {
        // Until the first successful kiosk answer, changes in downloads or capabilities show
        // nothing.
        if (kioskProducts == null) {
            return;
        }
        List<CatalogItem> items = new ArrayList<>();
        List<DatedEdition> editions = new ArrayList<>();
        // For example, a signed-out reader or a non-subscriber gets the header, while a subscriber
        // gets it only with the essentiel offer.
        if (!userCapabilitiesHelper.handleAsSubscriber() || isUserEssential()) {
            items.add(new CatalogRecyclerViewAdapter.HeaderItem(SessionData.isUserAuthenticated(), isUserEssential()));
        }
        DatedEdition highlight = kioskProducts.getHighlightEdition();
        if (highlight != null) {
            items.add(new CatalogRecyclerViewAdapter.EditionItem(getEditionElement(highlight, true, editions)));
        }
        boolean isFirstUniverse = true;
        // Shelves follow the map's iteration order, which decides which shelf gets the modify
        // button.
        for (Map.Entry<DatedEdition.Universe, List<DatedEdition>> universe : kioskProducts.getUniverseMap().entrySet()) {
            // The first shelf is the favourite edition's, which can be changed.
            items.add(new CatalogRecyclerViewAdapter.TitleItem(universe.getKey().getLabel(), isFirstUniverse));
            isFirstUniverse = false;
            for (DatedEdition edition : universe.getValue()) {
                // The highlighted issue is shown once, at the top, and left out of its own shelf.
                if (!edition.equals(highlight)) {
                    items.add(new CatalogRecyclerViewAdapter.EditionItem(getEditionElement(edition, false, editions)));
                }
            }
        }
        // The field is replaced as a whole after the build, so getDatedEditionByCode never sees a
        // partly built list.
        shownEditions = editions;
        // postValue lets the list be built from any thread; observers receive it on the main
        // thread.
        datedEditions.postValue(items);
    }

    /**
     * The element of an issue, and the issue as shown added to shownEditions: its downloaded
     * product, flagged to update when the kiosk has a newer version, when it is on the device.
     */
    private EditionElement getEditionElement(DatedEdition edition, boolean isHighlighted, List<DatedEdition> shownEditions) {
        DatedEdition shown = edition;
        // Matched by the kiosk issue's equals against each downloaded product. A match shows the
        // downloaded product in place of the kiosk issue.
        int index = downloadedProducts.indexOf(edition);
        if (index != -1) {
            DownloadedProductBase downloaded = downloadedProducts.get(index);
            // Recomputed at each build on the shared downloaded product. A copy older than the
            // kiosk's version is flagged; one with the same version is not.
            downloaded.shouldBeUpdated = downloaded.getVersionDate().before(edition.getVersionDate());
            shown = downloaded;
        }
        shownEditions.add(shown);

        boolean isDownloaded = shown instanceof DownloadedProductBase;
        // Issues that are not being downloaded keep ERROR and 0; only the issue equal to
        // downloadingProduct.data takes its status and percentage.
        DownloadProductStatus status = DownloadProductStatus.ERROR;
        float progress = 0;
        if (downloadingProduct != null && Objects.equals(downloadingProduct.data, edition)) {
            status = downloadingProduct.status;
            progress = downloadingProduct.downloadPercentage;
            // While its download runs, an issue counts as not downloaded until the status is
            // SUCCESS, even when an older copy is on the device.
            isDownloaded = status == DownloadProductStatus.SUCCESS;
        }
        String imageUrl = edition.getImageUrl();
        // A downloaded issue with a stored thumbnail shows the local file instead of the remote
        // image.
        if (shown instanceof DownloadedProductBase && !StringUtils.isEmpty(((DownloadedProductBase) shown).getThumbnailPath())) {
            imageUrl = ImageUtils.getFileImageUrl(((DownloadedProductBase) shown).getThumbnailPath());
        }
        // The milibris format comes first. Without it, the PDF format decides whether a resource
        // is needed to view the issue; with no format at all, none is needed.
        DatedEdition.Format format = edition.getFormatMilibris() != null ? edition.getFormatMilibris() : edition.getFormatPdf();
        // The update flag is raised only for an issue counted as downloaded, so never during its
        // running download.
        return new EditionElement(edition.getEdition().getCode(), edition.getEdition().getLabel(), imageUrl, isDownloaded,
                isDownloaded && shown instanceof DownloadedProductBase && ((DownloadedProductBase) shown).shouldBeUpdated,
                status, progress, edition.getPublicationDate(), format != null && format.isRequiresResourceToBeViewed(),
                isHighlighted, edition.getUniverse(), edition.getFormatMilibris() == null);
    }

    /**
     * Gives the view model the application's repositories and the tracking properties of the
     * screen.
     */
    public static class Factory extends ViewModelProvider.NewInstanceFactory {

        private final BaseApplication application;
        private final HashMap<String, String> trackingProperties;

        public Factory(@NonNull BaseApplication application, HashMap<String, String> trackingProperties) {
            this.application = application;
            this.trackingProperties = trackingProperties;
        }

        @NonNull
        @Override
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // Builds this view model whatever class is asked for; the cast is unchecked.
            return (T) new CatalogFragmentViewModel(application.getNewsPaperRepository(), application.getFavoriteEditionRepository(),
                    application.getScreenLayoutRepository(), application.getUserCapabilitiesHelper(), application.getUserRepository(),
                    trackingProperties);
        }
    }
}
