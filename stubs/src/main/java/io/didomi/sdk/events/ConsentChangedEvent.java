// Stand-in for io.didomi.sdk.events.ConsentChangedEvent of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk.events;

/**
 * Fired to the EventListeners when the user's consent has changed.
 */
public class ConsentChangedEvent {
}
