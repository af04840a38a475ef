// Stand-in for the Weborama audience SDK (not served by Maven Central); offers only what
// WeboramaAnalyticsHelper calls.
package com.weborama.sdk;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Profile hits: the advertising id of the device with the profile parameters that go with it.
 * They are kept in memory (nothing goes to the network).
 */
public final class Weborama {

    private static final List<ProfileHit> sentHits = new ArrayList<>();

    private Weborama() {
    }

    /** One profile hit as sent. */
    public static final class ProfileHit {
        public final String advertisingId;
        public final Map<String, String> parameters;

        ProfileHit(String advertisingId, Map<String, String> parameters) {
            this.advertisingId = advertisingId;
            this.parameters = Collections.unmodifiableMap(new LinkedHashMap<>(parameters));
        }
    }

    public static synchronized void sendProfileHit(String advertisingId, Map<String, String> parameters) {
        sentHits.add(new ProfileHit(advertisingId, parameters));
    }

    /** The hits sent so far, oldest first. */
    public static synchronized List<ProfileHit> getSentHits() {
        return Collections.unmodifiableList(new ArrayList<>(sentHits));
    }
}
