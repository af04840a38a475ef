// Stand-in for io.didomi.sdk.DidomiInitializeParameters of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk;

/**
 * What Didomi.initialize needs: the app's API key.
 */
public class DidomiInitializeParameters {

    final String apiKey;

    public DidomiInitializeParameters(String apiKey) {
        this.apiKey = apiKey;
    }
}
