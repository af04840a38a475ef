// Stand-in for io.didomi.sdk.Vendor of the Didomi consent SDK (not served by Maven Central).
package io.didomi.sdk;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A vendor of the consent notice: its id and the purposes it asks consent for.
 */
public class Vendor {

    private final String id;
    private final List<String> purposeIds;

    Vendor(String id, String... purposeIds) {
        this.id = id;
        this.purposeIds = Collections.unmodifiableList(Arrays.asList(purposeIds));
    }

    public String getId() {
        return id;
    }

    public List<String> getPurposeIds() {
        return purposeIds;
    }
}
