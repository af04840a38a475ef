// Stand-in for io.didomi.sdk.events.PreferencesClickAgreeToAllEvent of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk.events;

/**
 * Fired to the EventListeners when the user agreed to everything on the preferences dialog.
 */
public class PreferencesClickAgreeToAllEvent {
}
