// Stand-in for io.piano.android.analytics.PianoAnalytics of the Piano Analytics Android SDK (not served by Maven Central).
package io.piano.android.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The tracker: set up once with init, then reached through getInstance. It keeps in memory the
 * events it is given, with the privacy mode and visitor id in force when each was sent (nothing
 * goes to the network).
 */
public final class PianoAnalytics {

    private static PianoAnalytics instance;

    private final Configuration configuration;
    private final List<Event> sentEvents = new ArrayList<>();
    private PrivacyMode privacyMode = PrivacyMode.OPTIN;
    private String visitorId;

    private PianoAnalytics(Configuration configuration) {
        this.configuration = configuration;
    }

    public static synchronized PianoAnalytics init(Context context, Configuration configuration) {
        instance = new PianoAnalytics(configuration);
        return instance;
    }

    /**
     * @throws IllegalStateException before init, as the SDK does
     */
    public static synchronized PianoAnalytics getInstance() {
        if (instance == null) {
            throw new IllegalStateException("PianoAnalytics.init must be called first");
        }
        return instance;
    }

    public Configuration getConfiguration() {
        return configuration;
    }

    public synchronized void sendEvents(Event... events) {
        sentEvents.addAll(Arrays.asList(events));
    }

    /** The events sent so far, oldest first. */
    public synchronized List<Event> getSentEvents() {
        return Collections.unmodifiableList(new ArrayList<>(sentEvents));
    }

    public PrivacyMode getPrivacyMode() {
        return privacyMode;
    }

    public void setPrivacyMode(PrivacyMode privacyMode) {
        this.privacyMode = privacyMode;
    }

    public String getVisitorId() {
        return visitorId;
    }

    public void setVisitorId(String visitorId) {
        this.visitorId = visitorId;
    }
}
