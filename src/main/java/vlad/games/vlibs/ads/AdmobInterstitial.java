/*
 * Loads and shows an AdMob interstitial through messages. When visible is set, init builds the
 * load callback and the full-screen callback, so it must run before requestNew passes loadCallback
 * to InterstitialAd.load. A successful load stores the ad, sets prepared and attaches the
 * full-screen callback; CMD_SHOW then mutes sound and shows the ad. doAfter runs when the ad is
 * dismissed, fails to show, or is missing at show time. It clears the ad and the prepared flag,
 * restores sound and calls the container's callback.
 */
package vlad.games.vlibs.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdmobInterstitial extends AdBase
{
    /**
     * Set only by a successful load and cleared in doAfter, so a dismissed ad is not shown again.
     */
    private InterstitialAd adInter = null;
    private final static String TAG = "--DEBUG-- AdmobInterstitial";
    private InterstitialAdLoadCallback loadCallback = null;
    private FullScreenContentCallback contentDelegate = null;

    public AdmobInterstitial(boolean visible, String sid, int requestTimeout, boolean isDebug, AdsConsentBase consent)
    {
        super(isDebug, TAG, sid, requestTimeout, visible, consent);
    }

    // <Interstital>
    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case CMD_SHOW:
                debug.write("handleMessage(), CMD_SHOW");
                if (adInter != null) {
                    // Show the ad
                    debug.write("   handleMessage(), CMD_SHOW, isLoaded()!!! showing...");
                    // Sound stays muted until doAfter runs from the dismiss or failure callback.
                    muteSound(true);
                    adInter.show(activity);
                } else {
                    debug.write("   handleMessage(), CMD_SHOW, not loaded()");
                    // With no loaded ad the after-show steps run at once, so the container's
                    // callback still fires.
                    doAfter();
                }
                break;
            case CMD_PREPARE:
                debug.write("handleMessage(), CMD_PREPARE");
                requestNew(); // asynch
                break;
        }
    }

    @Override
    public void requestNew()
    {
        // prepared blocks a second load while an ad is waiting; doAfter clears it after the ad is
        // shown.
        if (visible && !prepared && isTimeRequest()) {
            debug.write("requestNew()");
            AdRequest.Builder requestBuilder = new AdRequest.Builder();

            try
            {
                if (isNpa()) {
                    debug.write("   requestNew(), Npa() true");
                    Bundle npa = new Bundle();
                    // Same non-personalized "npa" extra that the banner uses.
                    npa.putString("npa", "1");
                    InterstitialAd.load(context, sid, requestBuilder.addNetworkExtrasBundle(AdMobAdapter.class, npa).build(),
                                                                                                               this.loadCallback);
                } else {
                    debug.write("   requestNew(), Npa() false");
                    InterstitialAd.load(context, sid, requestBuilder.build(), this.loadCallback);
                }
            }
            catch (Exception e)
            {
                // After a thrown exception prepared stays false, so a later prepare command can
                // try again.
                debug.write("requestNew(), Exception:%s", e.toString());
            }

        }
    }


    @Override
    public void init(AdsContainer container, Context ctx, Activity activity)
    {
        super.init(container, ctx, activity);

        if (visible) {

            this.contentDelegate = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    debug.write("onAdDismissedFullScreenContent()");
                    doAfter();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError)
                {
                    debug.write("onAdFailedToShowFullScreenContent(), adError code:%s, adError string:%s",
                                                                                     adError.getCode(), adError.toString());
                    // A failed show ends the same way as a dismissal, so sound is unmuted and the
                    // callback fires.
                    doAfter();
                }

                @Override
                public void onAdShowedFullScreenContent()
                {
                    debug.write("onAdShowedFullScreenContent()");
                }

                @Override
                public void onAdImpression()
                {
                    debug.write("onAdImpression(), показ засчитан!!!");
                }
            };

            this.loadCallback = new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    debug.write("onAdLoaded()");
                    adInter = interstitialAd;
                    prepared = true;

                    // Attaching contentDelegate to the loaded ad routes its dismiss and
                    // show-failure events into doAfter.
                    adInter.setFullScreenContentCallback(contentDelegate);
                }

                @Override
                public void onAdFailedToLoad(LoadAdError err) {
                    debug.write("onAdFailedToLoad(), err.getCode():%s, err.toString():%s", err.getCode(), err.toString());
                    // Clearing prepared lets requestNew retry; the container, when set, is told of
                    // the failure.
                    prepared = false;

                    if (AdmobInterstitial.this.container != null) AdmobInterstitial.this.container.prepareWhenFailed();
                }
            };
        }
    }
    // </Interstital>

    private void doAfter() {
        debug.write("doAfter()");
        // Resetting both fields lets the next requestNew start a fresh load.
        adInter = null;
        prepared = false;
        muteSound(false);
        if (container != null) container.executeCallback();
    }
}
