package com.e_i.presse.helpers.dfpads;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.admanager.AdManagerAdView;

import java.lang.ref.WeakReference;

/**
 * Listener of a banner loaded by DfpAdLoaderHelper: the helper hands it the view it listens to,
 * weakly held so a listener does not keep a destroyed view alive.
 */
public abstract class AdListenerBase extends AdListener {

    /**
     * Set by DfpAdLoaderHelper before the load starts; null until then.
     */
    public WeakReference<AdManagerAdView> adViewWeakReference;
}
