/*
 * Wraps a Yandex InterstitialAd that is driven by prepare and show messages after init has created
 * it (only when visible is set). requestNew loads while nothing is prepared; onAdLoaded sets the
 * shared prepared flag and onAdShown clears it, so each shown ad makes room for the next load, and
 * a failure clears it and asks the container to prepare again. Showing mutes the device sound and
 * dismissal restores it. The container's callback runs either after dismissal or at once when no
 * ad is ready, so the caller goes on in both cases.
 */
package vlad.games.vlibs.adsyandex;

import android.app.Activity;
import android.content.Context;
import android.os.Message;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;

import vlad.games.vlibs.adsbase.AdBase;
import vlad.games.vlibs.adsbase.AdsConsentBase;
import vlad.games.vlibs.adsbase.AdsContainer;

public class AdsInterstitialYandex extends AdBase
{
    //region Константы

    private final static String TAG = "--DEBUG-- AdsInterstitialYandex";

    //endregion

    //region Поля --> Приватные / защищённые

    private InterstitialAd adInter;

    //endregion

    //region Конструкторы

    public AdsInterstitialYandex(boolean debugEnabled, String sid, int requestTimeout, boolean visible, AdsConsentBase adsConsent)
    {
        super(debugEnabled, TAG, sid, requestTimeout, visible, adsConsent);

        adInter = null;
    }

    //endregion

    //region Методы --> Публичные

    public void handleMessage(Message msg)
    {
        // Only show and prepare are handled; any other code, including destroy, is ignored here.
        switch (msg.what)
        {
            case CMD_SHOW:
                debug.write("handleMessage(), CMD_SHOW");

                // The null check covers the case where init never created the ad or visible is
                // off; isLoaded() is false while a load is still in progress or has failed.
                if (adInter != null && adInter.isLoaded())
                {
                    debug.write("   handleMessage(), CMD_SHOW, isLoaded()!!! showing...");

                    // mute sound of device, it will be restored in onAdDismissed()
                    muteSound(true);

                    adInter.show();
                }
                else
                {
                    debug.write("   handleMessage(), CMD_SHOW, not loaded()");

                    // With nothing to show, the callback runs at once, so the waiting caller goes
                    // on just as it would after a dismissal.
                    if (container != null)
                        container.executeCallback();
                }

                break;

            case CMD_PREPARE:
                debug.write("handleMessage(), CMD_PREPARE");

                requestNew();

                break;
        }
    }

    //endregion

    //region Методы --> Приватные / защищённые

    @Override
    public void init(AdsContainer container, Context context, Activity activity)
    {
        super.init(container, context, activity);

        if (visible)
        {
            adInter = new InterstitialAd(this.context);

            adInter.setAdUnitId(sid);

            // Adding an Ad Listener.
            adInter.setInterstitialAdEventListener(new InterstitialAdEventListener()
            {
                @Override
                public void onAdLoaded()
                {
                    debug.write("onAdLoaded()");

                    // While prepared is set, requestNew will not start another load.
                    prepared = true;
                }

                @Override
                public void onAdFailedToLoad(AdRequestError adRequestError)
                {
                    debug.write("onAdFailedToLoad(), errorCode:%s", adRequestError.toString());

                    // Clearing the flag lets the next requestNew retry, and the container chooses
                    // when to prepare again.
                    prepared = false;

                    if (container != null)
                        container.prepareWhenFailed();
                }

                @Override
                public void onAdShown()
                {
                    debug.write("onAdShown()");

                    // Clearing the flag after the ad shows allows the next prepare message to load
                    // a new ad.
                    prepared = false;
                }

                @Override
                public void onAdDismissed()
                {
                    debug.write("onAdDismissed()");

                    // restore sound
                    muteSound(false);

                    // Same callback as the path where nothing was loaded, so the caller sees one
                    // continuation whether or not an ad appeared.
                    if (container != null)
                        container.executeCallback();
                }

                @Override
                public void onAdClicked()
                {
                    debug.write("onAdClicked()");
                }

                @Override
                public void onLeftApplication()
                {
                    debug.write("onLeftApplication()");
                }

                @Override
                public void onReturnedToApplication()
                {
                    debug.write("onReturnedToApplication()");
                }

                @Override
                public void onImpression(ImpressionData impressionData)
                {
                    debug.write("onImpression(), показ засчитан!!!");
                }
            });
        }
    }

    @Override
    public void requestNew()
    {
        // A load starts only when visible is set, nothing is prepared and isTimeRequest() returns
        // true; otherwise the call does nothing.
        if (visible)
        {
            if (!prepared)
            {
                if (isTimeRequest())
                {
                    debug.write("requestNew()");

                    // настройка запроса
                    AdRequest requestAd = new AdRequest.Builder().build();

                    // запрос объявления
                    adInter.loadAd(requestAd);
                }
            }
        }
    }

    //endregion
}
