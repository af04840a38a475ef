// Stand-in for io.didomi.sdk.exceptions.DidomiNotReadyException of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk.exceptions;

/**
 * Thrown by the consent manager's calls made before initialize has run.
 */
public class DidomiNotReadyException extends Exception {

    public DidomiNotReadyException() {
        super("Didomi is not ready: initialize has not run");
    }
}
