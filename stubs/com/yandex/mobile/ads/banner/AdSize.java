// Stand-in for Yandex Mobile Ads (no registry here serves it): sticky banner sizes in dp.
package com.yandex.mobile.ads.banner;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    private AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner as wide as asked, about a sixth as high, between 50 and 90 dp. */
    public static AdSize stickySize(int width) {
        return new AdSize(width, Math.max(50, Math.min(90, width / 6)));
    }

    public float getHeightInPixels(Context context) {
        return height * context.getResources().getDisplayMetrics().density;
    }
}
