// Stand-in for io.didomi.sdk.events.NoticeClickAgreeEvent of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk.events;

/**
 * Fired to the EventListeners when the user agreed to everything on the notice.
 */
public class NoticeClickAgreeEvent {
}
