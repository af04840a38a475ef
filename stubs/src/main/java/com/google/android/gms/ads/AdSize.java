// Stand-in for com.google.android.gms.ads.AdSize of the Google Mobile Ads SDK (play-services-ads: its API is not served here).
package com.google.android.gms.ads;

/**
 * The size of an ad slot in dp. FLUID is the slot that takes the width of its container and the
 * height of its content; its width and height are negative, so it fits any maximum width.
 */
public final class AdSize {

    private static final int FLUID_WIDTH = -1;
    private static final int FLUID_HEIGHT = -2;

    public static final AdSize FLUID = new AdSize(FLUID_WIDTH, FLUID_HEIGHT);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isFluid() {
        return width == FLUID_WIDTH && height == FLUID_HEIGHT;
    }

    /**
     * "fluid" for the fluid size, "300x250" for a fixed one.
     */
    @Override
    public String toString() {
        return isFluid() ? "fluid" : width + "x" + height;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof AdSize && ((AdSize) other).width == width && ((AdSize) other).height == height;
    }

    @Override
    public int hashCode() {
        return 31 * width + height;
    }
}
