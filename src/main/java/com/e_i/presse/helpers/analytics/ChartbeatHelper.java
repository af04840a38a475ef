/*
 * Reports screen views and user state to Chartbeat, gated by user consent. Every screen entry
 * point resolves a URL, a title and a list of sections, then passes them to the three-argument
 * trackScreen. That method sends the view only when consent was given and the tracker was set up.
 * Sections come either from AnalyticsDimensions, keyed by the bare key constants with string
 * values, or from PianoAnalyticProperties, keyed with a "dimension" prefix and holding typed
 * values. The last URL sent is kept so that leaving the app can be reported against it.
 */
package com.e_i.presse.helpers.analytics;

import android.content.Context;
import android.net.Uri;

import com.chartbeat.androidsdk.Tracker;
import com.e_i.presse.ApplicationData;
import com.e_i.presse.BaseApplication;
import com.e_i.presse.businessmodel.editorial.AnalyticsDimensions;
import com.e_i.presse.businessmodel.editorial.PianoAnalyticProperties;
import com.e_i.presse.businessmodel.editorial.content.ContentBase;
import com.e_i.presse.businessmodel.menu.ContentTypeFilter;
import com.e_i.presse.businessmodel.newspaper.DatedEdition;
import com.e_i.presse.core.utils.StringUtils;
import com.e_i.presse.utils.ContentUtils;
import com.e_i.presse.view.utils.DateToStringUtils;
import com.e_i.presse.view.utils.NavigationUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Objects;

class ChartbeatHelper {

    private static final String ANALYTICS_DIMENSION_CURRENT_EDITION_KEY = "43";
    private static final String ANALYTICS_DIMENSION_KEYWORDS_KEY = "17";
    private static final String ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY = "25";
    private static final String ANALYTICS_DIMENSION_RESERVED_ARTICLE_YES_VALUE = "Oui";
    private static final String ANALYTICS_DIMENSION_THEME_KEY = "15";
    private static final String ANALYTICS_DIMENSION_TITLE_KEY = "title";
    private static final String DIAPORAMA_TITLE = "Diaporamas";
    private static final String HOME_RELATIVE_URL = "/";
    private static final String KIOSK_RELATIVE_URL = "/liseuse/editions-numeriques";
    private static final String KIOSK_TITLE = "Les Editions Numériques";
    private static final String MILIBRIS_RELATIVE_URL = "/liseuse/%s/%s";
    private static final String MILIBRIS_TITLE = "%s - %s";
    private static final String MYNEWS_RELATIVE_URL = "/mes-actus";
    private static final String MYNEWS_TITLE = "Mes Actus";
    private static final String RESERVED_ARTICLE_SECTION = "Article Abonné";
    private static final String TIMELINE_TITLE = "Fil info";
    private static final String VIDEO_TITLE = "Vidéos";
    private static final String PIANO_PROPERTIES_KEY_PREFIX = "dimension";
    /**
     * Shared static state: consent, whether setup ran, and the prefixed URL of the last view sent.
     */
    private static boolean hasConsent = false;
    private static String lastScreen;
    private static boolean wasInitialized = false;

    public ChartbeatHelper() {}

    // METHODS

    private static void initialize(Context context) {
        Tracker.DEBUG_MODE = false;
        // The tracker is set up with the configured API key and the website domain. Users start
        // anonymous until trackUserConnected or trackUserSubscribed runs.
        Tracker.setupTracker(ApplicationData.getChartbeatApiKey(), NavigationUtils.getDomainOfWebsite(), context);
        Tracker.setUserAnonymous();
        wasInitialized = true;
    }

    private static String processString(final String text) {
        // Removes every double quote, e.g. 'a "b" c' becomes 'a b c'; null and empty input are
        // returned unchanged.
        return StringUtils.isEmpty(text) ? text : text.replace("\"", "");
    }

    /**
     * Consent only gates calls: withdrawing it stops tracking but does not tear the tracker down,
     * and setup runs only while wasInitialized is false.
     */
    public static void setUserConsent(Context context, boolean hasConsent) {
        ChartbeatHelper.hasConsent = hasConsent;
        if (hasConsent && !wasInitialized) {
            initialize(context);
        }
    }

    public static void doNotTrackScreen() {
        if (hasConsent && wasInitialized) {
            Tracker.pauseTracker();
        }
    }

    /**
     * Builds sections in a fixed order: theme, each keyword, current edition, then the
     * reserved-article label. Keywords come as one semicolon-separated string, so 'Sport;Foot'
     * adds 'Sport' and 'Foot'. Empty values are skipped, and a null map yields an empty list.
     */
    private static Collection<String> getSections(AnalyticsDimensions analyticsDimensions) {
        final Collection<String> sections = new ArrayList<>();

        if (analyticsDimensions != null) {
            if (analyticsDimensions.containsKey(ANALYTICS_DIMENSION_THEME_KEY) && !StringUtils.isEmpty(analyticsDimensions.get(ANALYTICS_DIMENSION_THEME_KEY))) {
                sections.add(processString(analyticsDimensions.get(ANALYTICS_DIMENSION_THEME_KEY)));
            }

            if (analyticsDimensions.containsKey(ANALYTICS_DIMENSION_KEYWORDS_KEY) && !StringUtils.isEmpty(analyticsDimensions.get(ANALYTICS_DIMENSION_KEYWORDS_KEY))) {
                final String keywords = analyticsDimensions.get(ANALYTICS_DIMENSION_KEYWORDS_KEY);
                final String[] keywordsList = keywords.split(";");
                for (String keyword : keywordsList) {
                    sections.add(processString(keyword));
                }
            }

            if (analyticsDimensions.containsKey(ANALYTICS_DIMENSION_CURRENT_EDITION_KEY) && !StringUtils.isEmpty(analyticsDimensions.get(ANALYTICS_DIMENSION_CURRENT_EDITION_KEY))) {
                final String currentEdition = analyticsDimensions.get(ANALYTICS_DIMENSION_CURRENT_EDITION_KEY);
                sections.add(processString(currentEdition));
            }

            // The reserved label is added only when the value equals "Oui" exactly, case included.
            if (analyticsDimensions.containsKey(ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY) && analyticsDimensions.get(ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY).equals(ANALYTICS_DIMENSION_RESERVED_ARTICLE_YES_VALUE)) {
                sections.add(RESERVED_ARTICLE_SECTION);
            }
        }

        return sections;
    }

    /**
     * Same order as the AnalyticsDimensions variant, but every key carries the prefix, so the
     * theme is read from "dimension15". Theme and edition count only when they are Strings,
     * keywords must already be a Collection with each item turned to text, and the reserved flag
     * must be Boolean true.
     */
    private static Collection<String> getSections(PianoAnalyticProperties pianoAnalyticProperties) {
        final Collection<String> sections = new ArrayList<>();

        if (pianoAnalyticProperties != null) {
            if (pianoAnalyticProperties.containsKey(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_THEME_KEY) && pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_THEME_KEY) instanceof String && !StringUtils.isEmpty((String) pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_THEME_KEY))) {
                sections.add(processString((String) pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_THEME_KEY)));
            }

            if (pianoAnalyticProperties.containsKey(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_KEYWORDS_KEY) && pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_KEYWORDS_KEY) instanceof Collection) {
                final Collection<?> keywordsList = (Collection<?>) pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_KEYWORDS_KEY);
                for (Object keyword : keywordsList) {
                    sections.add(processString(keyword.toString()));
                }
            }

            if (pianoAnalyticProperties.containsKey(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_CURRENT_EDITION_KEY) && pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_CURRENT_EDITION_KEY) instanceof String && !StringUtils.isEmpty((String) pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_CURRENT_EDITION_KEY))) {
                sections.add(processString((String) pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_CURRENT_EDITION_KEY)));
            }

            // Objects.equals with true matches only a Boolean true; the string "true" does not
            // count.
            if (pianoAnalyticProperties.containsKey(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY) && Objects.equals(pianoAnalyticProperties.get(PIANO_PROPERTIES_KEY_PREFIX + ANALYTICS_DIMENSION_RESERVED_ARTICLE_KEY), true)) {
                sections.add(RESERVED_ARTICLE_SECTION);
            }
        }

        return sections;
    }

    /**
     * Starts from the keyword taken from the URL and replaces it with the whole keywords
     * dimension, semicolons included, when that dimension is non-empty.
     */
    private static String getTitleFromDimensionsAndUrl(String relativeUrl, AnalyticsDimensions dimensions) {
        String title = ContentUtils.getKeywordFromRelativeUrl(relativeUrl);
        if (dimensions != null && dimensions.containsKey(ANALYTICS_DIMENSION_KEYWORDS_KEY) && !StringUtils.isEmpty(dimensions.get(ANALYTICS_DIMENSION_KEYWORDS_KEY))) {
            title = processString(dimensions.get(ANALYTICS_DIMENSION_KEYWORDS_KEY));
        }
        return title;
    }

    public static void tagUserInteraction() {
        if (hasConsent && wasInitialized) {
            Tracker.userInteracted();
        }
    }

    public static void trackContentDetailScreen(ContentBase content) {
        if (content != null) {
            AnalyticsDimensions dimensions = content.getDimensions();
            // A title dimension wins whenever its key is present, even if its value is empty;
            // otherwise the content's own title is used.
            String title = dimensions != null && dimensions.containsKey(ANALYTICS_DIMENSION_TITLE_KEY) ? dimensions.get(ANALYTICS_DIMENSION_TITLE_KEY) : content.getTitle();
            trackScreen(content.getRelativeUrl(), title, dimensions);
        }
    }

    public static void trackContentListScreen(String relativeUrl, AnalyticsDimensions dimensions) {
        trackScreen(relativeUrl, getTitleFromDimensionsAndUrl(relativeUrl, dimensions), dimensions);
    }

    public static void trackHomeScreen(AnalyticsDimensions dimensions, String homeScreenTitle) {
        trackScreen(HOME_RELATIVE_URL, homeScreenTitle, dimensions);
    }

    public static void trackKioskScreen() {
        trackScreen(KIOSK_RELATIVE_URL, KIOSK_TITLE);
    }

    public static void trackLastContentScreen(ContentTypeFilter contentTypeFilter, String relativeUrl, AnalyticsDimensions dimensions) {
        String title = getTitleFromDimensionsAndUrl(relativeUrl, dimensions);
        // Gallery and video lists at their configured keyword URLs get fixed titles instead of the
        // derived one; relativeUrl must not be null here.
        if (contentTypeFilter == ContentTypeFilter.GALLERY && relativeUrl.equals(ApplicationData.getFormatImageKeywordRelativeUrl())) {
            title = DIAPORAMA_TITLE;
        } else if (contentTypeFilter == ContentTypeFilter.VIDEO && relativeUrl.equals(ApplicationData.getFormatVideoKeywordRelativeUrl())) {
            title = VIDEO_TITLE;
        }
        trackScreen(relativeUrl, title, dimensions);
    }

    public static void trackMilibrisScreen(DatedEdition datedEdition) {
        // Without an edition nothing is tracked. Otherwise the edition code and the compact UTC
        // publication date fill the URL pattern, and the label and the day-named UTC date fill the
        // title.
        if (datedEdition != null && datedEdition.getEdition() != null) {
            trackScreen(String.format(MILIBRIS_RELATIVE_URL, datedEdition.getEdition().getCode(), DateToStringUtils.getCompactDateUtcFormat(datedEdition.getPublicationDate())), String.format(MILIBRIS_TITLE, datedEdition.getEdition().getLabel(), DateToStringUtils.getDateWithDayNameUtcFormat(datedEdition.getPublicationDate())));
        }
    }

    public static void trackMyNewsScreen(AnalyticsDimensions dimensions) {
        trackScreen(MYNEWS_RELATIVE_URL, MYNEWS_TITLE, dimensions);
    }

    public static void trackPortalScreen(String title, String url, PianoAnalyticProperties pianoAnalyticProperties) {
        // Portal screens take their sections from Piano properties rather than
        // AnalyticsDimensions.
        trackScreen(url, title, pianoAnalyticProperties);
    }

    private static void trackScreen(String relativeUrl, String title, AnalyticsDimensions dimensions) {
        ChartbeatHelper.trackScreen(relativeUrl, title, getSections(dimensions));
    }

    private static void trackScreen(String pianoRelativeUrl, String pianoTitle, PianoAnalyticProperties pianoAnalyticProperties) {
        ChartbeatHelper.trackScreen(pianoRelativeUrl, pianoTitle, getSections(pianoAnalyticProperties));
    }

    private static void trackScreen(String relativeUrl, String title, Collection<String> sections) {
        // Empty URLs are dropped, and so are calls made before consent or setup.
        if (hasConsent && wasInitialized && !StringUtils.isEmpty(relativeUrl)) {
            // A URL without a scheme, such as "/mes-actus", is prefixed with the website base URL,
            // so both Chartbeat and lastScreen get the prefixed form; URLs with a scheme pass
            // through unchanged.
            if (Uri.parse(relativeUrl).isRelative()) {
                relativeUrl = ApplicationData.getWebsiteBaseUrl() + relativeUrl;
            }

            Tracker.trackView(BaseApplication.getApplication().getApplicationContext(), relativeUrl, title);
            Tracker.setSections(sections);

            lastScreen = relativeUrl;
        }
    }

    private static void trackScreen(String relativeUrl, String title) {
        // Screens with no dimensions are tracked with an empty section list.
        ChartbeatHelper.trackScreen(relativeUrl, title, new ArrayList<>());
    }

    public static void trackTimelineScreen(String relativeUrl, AnalyticsDimensions dimensions) {
        // Timeline screens always use the fixed title, whatever the URL.
        trackScreen(relativeUrl, TIMELINE_TITLE, dimensions);
    }

    public static void trackUserConnected() {
        if (hasConsent && wasInitialized) {
            Tracker.setUserLoggedIn();
        }
    }

    public static void trackUserDisconnected() {
        if (hasConsent && wasInitialized) {
            Tracker.setUserAnonymous();
        }
    }

    public static void trackUserLeftApp() {
        // Leaving the app is reported only after at least one view was sent, and against the URL
        // of that last view.
        if (hasConsent && wasInitialized && !StringUtils.isEmpty(lastScreen)) {
            Tracker.userLeftView(lastScreen);
        }
    }

    public static void trackUserSubscribed() {
        if (hasConsent && wasInitialized) {
            Tracker.setUserPaid();
        }
    }
}
