// Stand-in for io.didomi.sdk.events.NoticeClickMoreInfoEvent of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk.events;

/**
 * Fired to the EventListeners when the user opened the preferences from the notice.
 */
public class NoticeClickMoreInfoEvent {
}
