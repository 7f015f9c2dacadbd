/*
 * Shows an AdMob banner inside a RelativeLayout container and drives it by messages. init must run
 * first, and only when visible is set does it build the hidden AdView, wrap it in the container
 * and attach a listener. That listener sets or clears the prepared flag inherited from AdBase.
 * CMD_PREPARE calls requestNew, which starts an asynchronous load only when visible, not prepared
 * and isTimeRequest allow it, and adds the non-personalized extra when isNpa says so. CMD_SHOW and
 * CMD_HIDE then resume or pause the view and toggle both the view and the container.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdmobBanner extends AdBase
{
    private AdView adView = null;
    /**
     * Stays null unless init ran with visible set; getAdView and the visibility commands handle
     * that case.
     */
    private RelativeLayout adContainer = null;
    private final RelativeLayout.LayoutParams adParams;
    private final BannerSize bannerSize;
    private final static String TAG = "--DEBUG-- AdmobBanner";
    /**
     * An adaptive banner taller than 15.1% of the screen height in pixels is replaced by a
     * standard banner.
     */
    private final static float MAX_HEIGHT_PERCENT = 0.151f;

    @SuppressWarnings("UnusedParameters")
    public AdmobBanner(boolean visible, String sid, int requestTimeout, boolean isDebug, BannerSize bannerSize,
                       RelativeLayout.LayoutParams adParams, AdsConsentBase consent)
    {
        super(isDebug, TAG, sid, requestTimeout, visible, consent);

        this.adParams = adParams;
        this.adContainer = null;
        this.bannerSize = bannerSize;
    }

    /**
     * Mapped to AdMob sizes in getAdSize; ADAPTIVE_BANNER is computed from the display width.
     */
    public enum BannerSize
    {
        BANNER,
        LARGE_BANNER,
        FULL_BANNER,
        ADAPTIVE_BANNER
    }

    // <AdBase>
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            // Pauses the view and hides both the view and its container; nothing happens when init
            // built no view.
            case CMD_HIDE:
                if (adView != null)
                {
                    debug.write("handleMessage(), CMD_HIDE");
                    adView.pause();
                    adView.setVisibility(View.GONE);
                    if (adContainer != null) { adContainer.setVisibility(View.GONE); }
                }
                break;
            // Reverses hide: resumes the view and makes the view and container visible, without
            // checking prepared.
            case CMD_SHOW:
                if (adView != null)
                {
                    debug.write("handleMessage(), CMD_SHOW");
                    adView.resume();
                    adView.setVisibility(View.VISIBLE);
                    if (adContainer != null) { adContainer.setVisibility(View.VISIBLE); }
                }
                break;
            case CMD_PREPARE:
                debug.write("handleMessage(), CMD_PREPARE");
                requestNew();
                break;
            case CMD_DESTROY:
                debug.write("handleMessage(), CMD_DESTROY");
                if (adView != null) { adView.destroy(); }
                break;
            case CMD_PAUSE:
                if (adView != null) { adView.pause(); }
                break;
            case CMD_RESUME:
                if (adView != null) { adView.resume(); }
                break;
        }
    }

    public RelativeLayout getAdView()
    {
        // When no container was built, returns a fresh empty layout so callers always get a
        // non-null view; each such call gives a new one.
        return (adContainer==null) ? new RelativeLayout(context) : adContainer;
    }

    @Override
    public void requestNew()
    {
        // In this class prepared becomes true only in onAdLoaded, so repeated prepare commands
        // start no new load while a banner is ready.
        if (visible && !prepared && isTimeRequest())
        {
            debug.write("requestNew()");
            AdRequest.Builder requestBuilder = new AdRequest.Builder();

            try
            {
                if (isNpa())
                {
                    debug.write("   requestNew(), Npa() true");
                    Bundle npa = new Bundle();
                    // The "npa" extra with value "1" asks AdMob for non-personalized ads.
                    npa.putString("npa", "1");
                    adView.loadAd(requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, npa).build());
                } else {
                    debug.write("   requestNew(), Npa() false");
                    adView.loadAd(requestBuilder.build());
                }
            }
            catch (Exception e)
            {
                prepared = false;
                debug.write("requestNew(), Exception:%s", e.toString());
            }

            // The load is asynchronous, so the banner is kept hidden here and appears only on a
            // later CMD_SHOW.
            if (adView != null) { adView.setVisibility(View.GONE); }
            if (adContainer != null) { adContainer.setVisibility(View.GONE); }
        }
    }

    @Override
    public void init(AdsContainer container, Context ctx, Activity activity)
    {
        super.init(container, ctx, activity);

        if (visible)
        {
            // Built hidden with a transparent background, then placed into the container with the
            // layout params given to the constructor.
            adView = new AdView(context);
            final AdSize size = getAdSize();
            adView.setAdSize(size);
            adView.setAdUnitId(sid);
            adView.setVisibility(View.GONE);
            adView.setBackgroundColor(Color.TRANSPARENT);
            adContainer = new RelativeLayout(ctx);
            adContainer.addView(adView, adParams);

            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded()
                {
                    debug.write("onAdLoaded()");
                    // Marks the banner ready, so requestNew stops loading until a failure clears
                    // the flag.
                    prepared = true;
                }

                @Override
                public void onAdClosed()
                {
                    debug.write("onAdClosed()");
                }

                @Override
                public void onAdFailedToLoad(LoadAdError err)
                {
                    debug.write("onAdFailedToLoad(), err.getCode():%s, err.toString():%s", err.getCode(), err.toString());
                    // Clearing prepared allows a later requestNew to load again; the container,
                    // when set, is told of the failure.
                    prepared = false;

                    if (AdmobBanner.this.container != null) AdmobBanner.this.container.prepareWhenFailed();
                }

                @Override
                public void onAdImpression()
                {
                    debug.write("onAdImpression(), показ засчитан!!!");
                }

            });

        }
    }
    // </AdBase>

    private AdSize getAdSize()
    {
        // Any unmatched value falls back to the standard banner.
        switch (this.bannerSize)
        {
            case BANNER:
                return AdSize.BANNER;
            case FULL_BANNER:
                return AdSize.FULL_BANNER;
            case LARGE_BANNER:
                return AdSize.LARGE_BANNER;
            case ADAPTIVE_BANNER:
                return calculateAdaptiveBanner();
            default:
                return AdSize.BANNER;
        }
    }

    private AdSize calculateAdaptiveBanner()
    {
        AdSize ret;

        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // For a screen 1920 px tall, maxHeight is 0.151 × 1920 = 289.92 px.
        float maxHeight = MAX_HEIGHT_PERCENT * outMetrics.heightPixels;

        // Width in density-independent pixels, as the adaptive size call expects: 1080 px at
        // density 2.625 gives 411.
        int adWidth = (int) (widthPixels / density);

        ret = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, adWidth);

        // Converted to pixels so it can be compared with maxHeight, which is also in pixels.
        float heightBanner = ret.getHeightInPixels(context);

        debug.write("calculateAdaptiveBanner(), widthPixels:%s, heightPixels:%s, density:%s, adWidth:%s, densityDpi:%s, maxHeight:%s",
                                    widthPixels, outMetrics.heightPixels, density, adWidth, outMetrics.densityDpi, maxHeight);
        debug.write("   calculateAdaptiveBanner(), AdSize, ret.getWidth():%s, ret.getHeight():%s, ret.getWidthInPixels(ctx):%s, heightBanner in pixels:%s",
                ret.getWidth(), ret.getHeight(), ret.getWidthInPixels(context), heightBanner);

        // fall back to a standard banner if the adaptive one is invalid or too tall
        if ( ret == AdSize.INVALID || (heightBanner > maxHeight) )
        {
            debug.write("   calculateAdaptiveBanner(), switched to AdSize.BANNER...");
            ret = AdSize.BANNER;
        }
        return ret;
    }

}
