/* Stand-in for Google Mobile Ads (no registry here serves it): called members only. */
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int height;

    public AdSize(int width, int height) {
        this.height = height;
    }

    /** An anchored banner is about a sixth as high as it is wide, within 50 to 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }

    public int getHeight() {
        return height;
    }
}
