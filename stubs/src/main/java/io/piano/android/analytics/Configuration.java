// Stand-in for io.piano.android.analytics.Configuration of the Piano Analytics Android SDK (not served by Maven Central).
package io.piano.android.analytics;

/**
 * Where the events go: the collect domain and the site id of the measured app.
 */
public final class Configuration {

    private final String collectDomain;
    private final int site;

    public Configuration(String collectDomain, int site) {
        this.collectDomain = collectDomain;
        this.site = site;
    }

    public String getCollectDomain() {
        return collectDomain;
    }

    public int getSite() {
        return site;
    }
}
