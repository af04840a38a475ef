// Stand-in for io.piano.android.analytics Event (the SDK keeps it in .model) of the Piano Analytics Android SDK (not served by Maven Central).
package io.piano.android.analytics;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event: its name (e.g. "page.display", "click.action") and its properties.
 */
public final class Event {

    private final String name;
    private final Map<String, Object> properties;

    public Event(String name, Map<String, Object> properties) {
        this.name = name;
        this.properties = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
    }

    public String getName() {
        return name;
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return name + properties;
    }
}
