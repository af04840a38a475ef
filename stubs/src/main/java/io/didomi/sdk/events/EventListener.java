// Stand-in for io.didomi.sdk.events.EventListener of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk.events;

import androidx.annotation.NonNull;

/**
 * Receives the consent manager's events. A subclass overrides the events it handles; the others
 * are ignored.
 */
public class EventListener {

    public void consentChanged(@NonNull ConsentChangedEvent event) {
        // ignored unless overridden
    }

    public void noticeClickAgree(@NonNull NoticeClickAgreeEvent event) {
        // ignored unless overridden
    }

    public void noticeClickMoreInfo(@NonNull NoticeClickMoreInfoEvent event) {
        // ignored unless overridden
    }

    public void preferencesClickAgreeToAll(@NonNull PreferencesClickAgreeToAllEvent event) {
        // ignored unless overridden
    }
}
