/*
 * Base view model of the native detail screens, which turns one content into the list of rows the
 * adapter draws. The constructor builds the rows once and publishes them through a
 * MediatorLiveData; subclasses supply the rows of their format and the ad position through two
 * abstract hooks. Ad, Taboola and comment rows are included only when the content, the user's
 * capabilities and the global configuration allow them. The view model also passes on zoom,
 * suggestion and subscription state from repositories and helpers, and sends analytics tags.
 * Factory creates instances through a Builder, filling in the application's repositories.
 */
package com.e_i.presse.view.detailcontent.nativeviews;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.GlobalConfiguration;
import com.e_i.presse.businessmodel.editorial.Image;
import com.e_i.presse.businessmodel.editorial.Keyword;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.editorial.content.ContentLight;
import com.e_i.presse.helpers.analytics.AnalyticsHelper;
import com.e_i.presse.helpers.dfpads.AdHelper;
import com.e_i.presse.helpers.dfpads.AdTargeting;
import com.e_i.presse.helpers.nativeads.taboola.TaboolaItem;
import com.e_i.presse.helpers.readlater.ReadLaterHelper;
import com.e_i.presse.helpers.suggestion.SuggestionHelper;
import com.e_i.presse.helpers.suggestion.UserPath;
import com.e_i.presse.helpers.user.UserCapabilitiesHelper;
import com.e_i.presse.repository.GlobalConfigurationRepository;
import com.e_i.presse.repository.UserRepository;
import com.e_i.presse.repository.ZoomRepository;
import com.e_i.presse.repository.content.ContentRepository;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Base view model of the native detail screens (audio, gallery, video, live, survey): turns the
 * content into the rows of the detail list. Subclasses add the rows of their format.
 */
public abstract class NativeContentDetailFragmentViewModel extends ViewModel {

    /**
     * View types shared with NativeAdapter; it builds holders for 1 to 5 itself, so a format's own
     * types need values outside that range.
     */
    public static final int HEADER_TYPE = 0;
    public static final int AD_TYPE = 1;
    public static final int STAND_FIRST_TYPE = 2;
    public static final int KEYWORD_TYPE = 3;
    public static final int COMMENT_TYPE = 4;
    public static final int TABOOLA_TYPE = 5;
    public static final int METADATA_TYPE = 6;

    //region Items

    public abstract static class NativeItem {
        /**
         * Used by NativeAdapter as the view type unless the subclass overrides it.
         */
        public abstract int getType();
    }

    public static class HeaderItem extends NativeItem {
        /**
         * Copied from the content when the rows are built, so later changes to the content do not
         * reach this row.
         */
        public final String headline;
        public final String title;
        public final boolean isRestricted;
        public final List<Image> images;

        public HeaderItem(String headline, String title, boolean isRestricted, List<Image> images) {
            this.headline = headline;
            this.title = title;
            this.isRestricted = isRestricted;
            this.images = images;
        }

        @Override
        public int getType() {
            return HEADER_TYPE;
        }
    }

    public static class AdItem extends NativeItem {
        /**
         * Passed to the DFP loader when the row is bound.
         */
        public final AdTargeting targeting;

        public AdItem(AdTargeting targeting) {
            this.targeting = targeting;
        }

        @Override
        public int getType() {
            return AD_TYPE;
        }
    }

    public static class StandFirstItem extends NativeItem {
        public final String standFirst;

        public StandFirstItem(String standFirst) {
            // Stored as given, even when the content has no stand-first.
            this.standFirst = standFirst;
        }

        @Override
        public int getType() {
            return STAND_FIRST_TYPE;
        }
    }

    public static class MetadataItem extends NativeItem {
        public final String author;
        /**
         * Holds the content's last date, not a separate publication date.
         */
        public final Date publicationDate;
        public final int numberOfViews;

        public MetadataItem(String author, Date publicationDate, int numberOfViews) {
            this.author = author;
            this.publicationDate = publicationDate;
            this.numberOfViews = numberOfViews;
        }

        @Override
        public int getType() {
            return METADATA_TYPE;
        }
    }

    public static class KeywordItem extends NativeItem {
        /**
         * Only ever built with a non-empty list, since buildItems skips empty or null keywords.
         */
        public final List<Keyword> keywordList;

        public KeywordItem(List<Keyword> keywordList) {
            this.keywordList = keywordList;
        }

        @Override
        public int getType() {
            return KEYWORD_TYPE;
        }
    }

    public static class CommentItem extends NativeItem {
        /**
         * Holds the whole content so the comment holder can read what it needs from it.
         */
        public final ContentBase contentBase;

        public CommentItem(ContentBase contentBase) {
            this.contentBase = contentBase;
        }

        @Override
        public int getType() {
            return COMMENT_TYPE;
        }
    }

    /**
     * The one Taboola slot, below the content.
     */
    public static class NativeTaboolaItem extends NativeItem implements TaboolaItem {
        /**
         * Gives TABOOLA_TYPE, so it shares the ad holder with AdItem.
         */
        @Override
        public int getType() {
            return TABOOLA_TYPE;
        }

        @Override
        public int index() {
            // A detail page has a single Taboola slot, so its index is always 0.
            return 0;
        }

        @Override
        public boolean isFeed() {
            // Marks the slot as neither part of a feed nor on the home page.
            return false;
        }

        @Override
        public boolean isHomePage() {
            return false;
        }
    }

    //endregion

    protected final ContentRepository contentRepository;
    /**
     * The remaining fields are kept for subclasses and the getters below; contentList is read only
     * when asking for a suggestion.
     */
    protected final ZoomRepository zoomRepository;
    protected final ReadLaterHelper readLaterHelper;
    protected final UserRepository userRepository;
    protected final GlobalConfigurationRepository globalConfigurationRepository;
    protected final UserCapabilitiesHelper userCapabilitiesHelper;
    protected final SuggestionHelper suggestionHelper;
    protected final UserPath userPath;
    /**
     * Not final, and may be null, in which case buildItems publishes an empty list.
     */
    protected ContentBase content;
    private final List<ContentLight> contentList;

    /**
     * The rows; subclasses may add sources that rebuild them.
     */
    protected final MediatorLiveData<List<NativeItem>> itemsLiveData = new MediatorLiveData<>();

    /**
     * Every dependency must be assigned before buildItems, which the constructor calls last.
     */
    public NativeContentDetailFragmentViewModel(ContentRepository contentRepository,
                                                ZoomRepository zoomRepository,
                                                ContentBase content,
                                                List<ContentLight> contentList,
                                                ReadLaterHelper readLaterHelper,
                                                UserRepository userRepository,
                                                GlobalConfigurationRepository globalConfigurationRepository,
                                                UserCapabilitiesHelper userCapabilitiesHelper,
                                                SuggestionHelper suggestionHelper,
                                                UserPath userPath) {
        this.contentRepository = contentRepository;
        this.zoomRepository = zoomRepository;
        this.content = content;
        this.contentList = contentList;
        this.readLaterHelper = readLaterHelper;
        this.userRepository = userRepository;
        this.globalConfigurationRepository = globalConfigurationRepository;
        this.userCapabilitiesHelper = userCapabilitiesHelper;
        this.suggestionHelper = suggestionHelper;
        this.userPath = userPath;
        // buildItems runs inside this constructor, so the two abstract hooks run before a
        // subclass's constructor body and cannot rely on its fields; setValue also requires the
        // main thread.
        buildItems();
    }

    /**
     * Adds the rows specific to the format, after the metadata.
     */
    public abstract void addSpecificityOfContent(List<NativeItem> displayItemsList);

    /**
     * Whether the ad goes between the header and the stand-first (otherwise after the content).
     */
    public abstract boolean shouldAdBeDisplayedBeforeStandFirst();

    /**
     * Header, stand-first, metadata, the rows of the format, keywords, comments; the ad and the
     * Taboola slot only when ads are allowed for the content, the user and the configuration.
     */
    protected void buildItems() {
        // Example with ads allowed and the ad placed after the content: Header, StandFirst,
        // Metadata, the format's rows, Ad, Keywords, Comments, Taboola; with the ad before the
        // stand-first it sits between Header and StandFirst instead.
        List<NativeItem> items = new ArrayList<>();
        if (content != null) {
            // Computed once so that both possible ad positions and the Taboola slot rely on the
            // same answer.
            final boolean shouldAdBeDisplayed = shouldAdBeDisplayed();
            items.add(new HeaderItem(content.getHeadline(), content.getTitle(), content.isRestricted(), content.getImages()));
            if (shouldAdBeDisplayed && shouldAdBeDisplayedBeforeStandFirst()) {
                items.add(new AdItem(AdHelper.getTargetingForFirstAdOfContent(content)));
            }
            items.add(new StandFirstItem(content.getStandFirst()));
            items.add(new MetadataItem(content.getAuthor(), content.getLastDate(), content.getNumberOfViews()));
            // The format's rows go after the metadata and before a trailing ad.
            addSpecificityOfContent(items);
            if (shouldAdBeDisplayed && !shouldAdBeDisplayedBeforeStandFirst()) {
                items.add(new AdItem(AdHelper.getTargetingForFirstAdOfContent(content)));
            }
            // An empty or null keyword list adds no row.
            if (content.getKeywords() != null && !content.getKeywords().isEmpty()) {
                items.add(new KeywordItem(content.getKeywords()));
            }
            // Needs the comment feature on, comments allowed on the content and a non-null comment
            // list.
            if (isCommentsActivatedOnContent() && content.getComments() != null) {
                items.add(new CommentItem(content));
            }
            // Taboola depends on both the general ad check and its own configuration switch.
            if (shouldAdBeDisplayed && isTaboolaSwitchOn()) {
                items.add(new NativeTaboolaItem());
            }
        }
        itemsLiveData.setValue(items);
    }

    private boolean shouldAdBeDisplayed() {
        // With no configuration loaded yet, the switch counts as on; for example, content that
        // allows ads and a user who gets ads then show the ad.
        GlobalConfiguration configuration = globalConfigurationRepository.getValue();
        return content.getShouldAdsBeDisplayed() && userCapabilitiesHelper.shouldAdsBeDisplayed()
                && (configuration == null || configuration.getNativeGamAdsSwitchOn());
    }

    private boolean isTaboolaSwitchOn() {
        GlobalConfiguration configuration = globalConfigurationRepository.getValue();
        // A missing configuration likewise leaves Taboola on.
        return configuration == null || configuration.getTaboolaAdsSwitchOn();
    }

    public boolean isCommentsActivatedOnContent() {
        // Requires the application-wide comment feature and the content's own permission; null
        // content gives false.
        return content != null && ApplicationData.isCommentFeatureActivated() && content.getAreCommentsAllowed();
    }

    //region Getters

    public ContentBase getContent() {
        return content;
    }

    public LiveData<List<NativeItem>> getItems() {
        return itemsLiveData;
    }

    public LiveData<ContentLight> getSuggestedContent() {
        // Each call asks the helper again, using the user's path, this content and the list it was
        // opened from.
        return suggestionHelper.getSuggestion(userPath, content, contentList);
    }

    public LiveData<Float> getZoom() {
        // The fragment observes this and ignores null or zero values.
        return zoomRepository.getZoom();
    }

    public float getZoomValue() {
        return zoomRepository.getZoomValue();
    }

    public LiveData<Boolean> shouldPromoteSubscription() {
        // Fed to the detail bars to decide whether the subscribe button is promoted.
        return userCapabilitiesHelper.shouldPromoteInAppButton();
    }

    public boolean handleAsSubscriber() {
        // Used by the fragment to configure the Taboola loader.
        return userCapabilitiesHelper.handleAsSubscriber();
    }

    //endregion

    //region Analytics

    public void tagClickOnCommentButton() {
        if (content != null) {
            // A content that already has comments is tagged as reading more; one with none is
            // tagged as adding a comment.
            if (content.getNumberOfComments() > 0) {
                AnalyticsHelper.tagClickOnReadMoreCommentButtonInContentDetail(content.getRelativeUrl(), content.getPianoAnalyticProperties());
            } else {
                AnalyticsHelper.tagClickOnAddCommentButtonInContentDetail(content.getRelativeUrl(), content.getPianoAnalyticProperties());
            }
        }
    }

    public void tagClickOnShareButton() {
        if (content != null) {
            // Does nothing without content, like the other tags here.
            AnalyticsHelper.tagClickOnShareButtonInContentDetail(content.getRelativeUrl(), content.getPianoAnalyticProperties());
        }
    }

    public void tagClickOnSubscriptionInToolBar(String label) {
        if (content != null) {
            // Unlike the other tags, this one sends the full URL and the button's label.
            AnalyticsHelper.tagClickOnSubscribeButtonOnToolBar(label, content.getUrl());
        }
    }

    public void tagSuggestionOpening(ContentLight suggestion) {
        // Sent only when the screen was opened with a user path.
        if (userPath != null) {
            AnalyticsHelper.Content.tagSuggestionOpening(userPath, suggestion.getUrl());
        }
    }

    //endregion

    /**
     * Builds a view model of a native detail from the repositories and helpers of the application.
     */
    public interface Builder<V extends NativeContentDetailFragmentViewModel> {
        /**
         * Takes the same arguments as the constructor, in the same order, so a subclass
         * constructor can serve as the builder.
         */
        V build(ContentRepository contentRepository, ZoomRepository zoomRepository, ContentBase content,
                List<ContentLight> contentList, ReadLaterHelper readLaterHelper, UserRepository userRepository,
                GlobalConfigurationRepository globalConfigurationRepository, UserCapabilitiesHelper userCapabilitiesHelper,
                SuggestionHelper suggestionHelper, UserPath userPath);
    }

    /**
     * Factory of the view models built by a Builder.
     */
    public static class Factory<V extends NativeContentDetailFragmentViewModel> extends ViewModelProvider.NewInstanceFactory {
        /**
         * Holds the screen-specific arguments; the repositories and helpers are read from the
         * application at creation time.
         */
        private final BaseApplication application;
        private final ContentBase content;
        private final List<ContentLight> contentList;
        private final UserPath path;
        private final Builder<V> builder;

        public Factory(@NonNull BaseApplication application, @NonNull ContentBase content, List<ContentLight> contentList,
                       UserPath path, @NonNull Builder<V> builder) {
            this.application = application;
            this.content = content;
            this.contentList = contentList;
            this.path = path;
            this.builder = builder;
        }

        @NonNull
        @Override
        @SuppressWarnings("unchecked")
        public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
            // modelClass is ignored and the builder's result is cast, so asking for a class other
            // than V fails only where the result is used.
            return (T) builder.build(application.getContentRepository(), application.getZoomRepository(), content, contentList,
                    application.getReadLaterHelper(), application.getUserRepository(), application.getGlobalConfigurationRepository(),
                    application.getUserCapabilitiesHelper(), application.getSuggestionHelper(), path);
        }
    }
}
