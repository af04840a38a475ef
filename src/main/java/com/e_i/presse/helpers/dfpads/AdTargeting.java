package com.e_i.presse.helpers.dfpads;

import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.e_i.presse.SessionData;
import com.e_i.presse.core.utils.StringUtils;
import com.google.android.gms.ads.AdSize;

import java.util.Objects;

/**
 * Holds the parameters used for an ad request.
 */
public class AdTargeting {

    /**
     * Keys of the custom targeting bundle. DFP_ENV is also read by AdUtils when building the
     * request.
     */
    static final String APP_VERSION_KEY = "appver";
    static final String COMPONENT_KEY = "cp";
    static final String CONTENT_TYPE_KEY = "ct";
    static final String KEYWORD_KEY = "k";
    static final String POSITION_KEY = "p";
    static final String RANK_KEY = "r";
    static final String SECTION_KEY = "s";
    static final String VIEWING_MODE_KEY = "vm";
    static final String DFP_ENV = "env";


    /**
     * Note that DFP will display the ad unit like this:
     * (networkCode is in folder on ad manager)
     * /networkCode/ad_unit_code
     */
    private final String adUnit;
    /**
     * Arrays and the bundle are stored and returned as given, so callers share the same instances.
     */
    private final AdSize[] adSizes;
    private final String contentUrl;
    private final Uri absoluteUrl;
    private final Location location;
    private final Bundle customTargeting;


    public Uri getAbsoluteUrl() {
        return absoluteUrl;
    }

    public AdSize[] getAdSizes() {
        return adSizes;
    }

    public String getAdUnit() {
        return adUnit;
    }

    /**
     * Returns "" when the key is missing or when reading the bundle throws, including when no
     * bundle was given.
     */
    public String getAppVersion() {
        String result = "";
        try {
            result = customTargeting.getString(APP_VERSION_KEY, "");
        } catch (Exception ex) {

        }

        return result;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public Bundle getCustomTargeting() {
        return customTargeting;
    }

    public Location getLocation() {
        return location;
    }

    public AdTargeting(String adUnit, AdSize[] adSizes, Bundle customTargeting, String contentUrl, Uri absoluteUrl) {
        // Location is the session's last known location, captured when this object is built.
        this(adUnit, null, adSizes, customTargeting, SessionData.getLastKnownLocation(), contentUrl, absoluteUrl);
    }

    public AdTargeting(String adUnit, String partialAdUnit, AdSize[] adSizes, Bundle customTargeting, String contentUrl, Uri absoluteUrl) {
        this(adUnit, partialAdUnit, adSizes, customTargeting, SessionData.getLastKnownLocation(), contentUrl, absoluteUrl);
    }

    private AdTargeting(String adUnit, String partialAdUnit, AdSize[] adSizes, Bundle customTargeting, Location location, String contentUrl, Uri absoluteUrl) {
        // The partial unit is appended with a slash only when non-empty: "a" with "b" gives "a/b",
        // and "a" with null gives "a".
        this.adUnit = adUnit + (!StringUtils.isEmpty(partialAdUnit) ? "/" + partialAdUnit : "");
        this.adSizes = adSizes;
        this.customTargeting = customTargeting;
        this.location = location;
        this.contentUrl = contentUrl;
        this.absoluteUrl = absoluteUrl;
    }

    /**
     * If the ad unit, content URL and absolute URL are the same, assume the AdTargeting configurations are equals.
     *
     * @param obj The AdTargeting instance to compare this against.
     * @return true if the obj is an AdTargeting instance with the same ad unit and URLs, false otherwise.
     */
    @Override
    public boolean equals(@Nullable @org.jetbrains.annotations.Nullable Object obj) {
        if (obj instanceof AdTargeting) {
            AdTargeting otherTarget = (AdTargeting) obj;
            // Only the ad unit and the two URLs are compared; sizes, location and custom targeting
            // are ignored. Objects of other types fall back to identity, which returns false.
            return otherTarget.adUnit.equals(this.adUnit) &&
                    otherTarget.contentUrl.equals(this.contentUrl) &&
                    otherTarget.absoluteUrl.equals(this.absoluteUrl);
        } else {
            return super.equals(obj);
        }
    }

    @Override
    public int hashCode() {
        return Objects.hash(adUnit, contentUrl, absoluteUrl);
    }

}
