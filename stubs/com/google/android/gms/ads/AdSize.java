// Stand-in for Google Mobile Ads' AdSize (the Mobile Ads SDK is not served here): the three sizes the app asks for.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50, "320x50");
    public static final AdSize MEDIUM_RECTANGLE = new AdSize(300, 250, "300x250");
    /** Takes the width of its container and the height of its content. */
    public static final AdSize FLUID = new AdSize(-1, -2, "fluid");

    private final int width;
    private final int height;
    private final String name;

    private AdSize(int width, int height, String name) {
        this.width = width;
        this.height = height;
        this.name = name;
    }

    /** Width in dp; negative for FLUID. */
    public int getWidth() {
        return width;
    }

    /** Height in dp; negative for FLUID. */
    public int getHeight() {
        return height;
    }

    public int getHeightInPixels(Context context) {
        if (height < 0) {
            return height;
        }
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public String toString() {
        return name;
    }
}
