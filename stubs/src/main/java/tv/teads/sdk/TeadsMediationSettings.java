// Stand-in for tv.teads.sdk.TeadsMediationSettings of the Teads SDK (not served by Maven Central).
package tv.teads.sdk;

import android.os.Bundle;

/**
 * The Teads settings of an ad request: the key of the listener attached with
 * TeadsHelper.attachListener, and the URL of the page the slot is in.
 */
public class TeadsMediationSettings {

    public static final String MEDIATION_LISTENER_KEY = "teads.mediationListenerKey";
    public static final String PAGE_SLOT_URL = "teads.pageSlotUrl";

    private final Integer mediationListenerKey;
    private final String pageSlotUrl;

    private TeadsMediationSettings(Builder builder) {
        mediationListenerKey = builder.mediationListenerKey;
        pageSlotUrl = builder.pageSlotUrl;
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        if (mediationListenerKey != null) {
            bundle.putInt(MEDIATION_LISTENER_KEY, mediationListenerKey);
        }
        if (pageSlotUrl != null) {
            bundle.putString(PAGE_SLOT_URL, pageSlotUrl);
        }
        return bundle;
    }

    public static class Builder {

        private Integer mediationListenerKey;
        private String pageSlotUrl;

        public Builder setMediationListenerKey(int key) {
            mediationListenerKey = key;
            return this;
        }

        public Builder pageSlotUrl(String url) {
            pageSlotUrl = url;
            return this;
        }

        public TeadsMediationSettings build() {
            return new TeadsMediationSettings(this);
        }
    }
}
