// Stand-in for tv.teads.sdk.mediation.TeadsHelper of the Teads SDK (not served by Maven Central).
package tv.teads.sdk.mediation;

import android.util.SparseArray;

/**
 * Keeps the listeners of the Teads ads, each under the key an ad request carries
 * (TeadsMediationSettings), so an ad reaches the listener of its slot.
 */
public final class TeadsHelper {

    private static final SparseArray<TeadsAdapterListener> listeners = new SparseArray<>();
    private static boolean initialized;
    private static int nextKey;

    private TeadsHelper() {
    }

    public static synchronized void initialize() {
        initialized = true;
    }

    /**
     * @return the key of the listener, to put in the ad request
     * @throws IllegalStateException before initialize
     */
    public static synchronized int attachListener(TeadsAdapterListener listener) {
        if (!initialized) {
            throw new IllegalStateException("TeadsHelper.initialize must be called first");
        }
        int key = nextKey++;
        listeners.put(key, listener);
        return key;
    }

    /**
     * The listener attached under this key, null if none.
     */
    public static synchronized TeadsAdapterListener getListener(int key) {
        return listeners.get(key);
    }
}
