// Stand-in for tv.teads.adapter.admob.TeadsAdapter of the Teads SDK (not served by Maven Central).
package tv.teads.adapter.admob;

import android.os.Bundle;

import com.google.android.gms.ads.admanager.AdManagerAdRequest;

/**
 * The Teads mediation adapter of the ad requests: its class is the key under which a request
 * carries the Teads settings (TeadsMediationSettings.toBundle).
 */
public class TeadsAdapter {

    /**
     * The Teads settings the request carries, null when it has none.
     */
    public static Bundle getSettings(AdManagerAdRequest request) {
        return request.getNetworkExtrasBundle(TeadsAdapter.class);
    }
}
