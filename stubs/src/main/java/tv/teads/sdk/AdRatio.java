// Stand-in for tv.teads.sdk.AdRatio of the Teads SDK (not served by Maven Central).
package tv.teads.sdk;

/**
 * The width to height ratio of a Teads ad.
 */
public class AdRatio {

    private final int width;
    private final int height;

    public AdRatio(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * The height the ad takes at the given width; 0 for a ratio without width.
     */
    public int calculateHeight(int forWidth) {
        return width > 0 ? Math.round((float) forWidth * height / width) : 0;
    }
}
