// Stand-in for Yandex Mobile Ads (no registry here serves it): a real View that loads an empty banner.
package com.yandex.mobile.ads.banner;

import android.content.Context;
import android.view.View;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;

public class BannerAdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private BannerAdEventListener listener;

    public BannerAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setBannerAdEventListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /** Reports a loaded, empty ad, or an invalid request when the ad unit or size is missing. */
    public void loadAd(AdRequest request) {
        if (listener == null) return;
        if (adUnitId == null || adUnitId.isEmpty() || adSize == null) {
            listener.onAdFailedToLoad(new AdRequestError(AdRequestError.INVALID_REQUEST, "Invalid request"));
        } else {
            listener.onAdLoaded();
        }
    }

    public void destroy() {
        listener = null;
    }
}
