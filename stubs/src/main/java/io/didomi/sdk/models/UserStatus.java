// Stand-in for io.didomi.sdk.models.UserStatus of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk.models;

import java.util.Collections;
import java.util.Set;

/**
 * A snapshot of the user's choices: the purposes and the vendors, each with the ids enabled and
 * disabled by consent. The vendors' global consent holds the vendors whose consent and purposes
 * are all enabled, i.e. those allowed to run.
 */
public class UserStatus {

    private final Purposes purposes;
    private final Vendors vendors;

    public UserStatus(Ids purposeConsent, Ids vendorConsent, Ids vendorGlobalConsent) {
        purposes = new Purposes(purposeConsent);
        vendors = new Vendors(vendorConsent, vendorGlobalConsent);
    }

    public Purposes getPurposes() {
        return purposes;
    }

    public Vendors getVendors() {
        return vendors;
    }

    /**
     * Ids enabled and disabled; an id in neither has not been chosen yet.
     */
    public static class Ids {

        private final Set<String> enabled;
        private final Set<String> disabled;

        public Ids(Set<String> enabled, Set<String> disabled) {
            this.enabled = Collections.unmodifiableSet(enabled);
            this.disabled = Collections.unmodifiableSet(disabled);
        }

        public Set<String> getEnabled() {
            return enabled;
        }

        public Set<String> getDisabled() {
            return disabled;
        }
    }

    public static class Purposes {

        private final Ids consent;

        Purposes(Ids consent) {
            this.consent = consent;
        }

        public Ids getConsent() {
            return consent;
        }
    }

    public static class Vendors {

        private final Ids consent;
        private final Ids globalConsent;

        Vendors(Ids consent, Ids globalConsent) {
            this.consent = consent;
            this.globalConsent = globalConsent;
        }

        public Ids getConsent() {
            return consent;
        }

        public Ids getGlobalConsent() {
            return globalConsent;
        }
    }
}
