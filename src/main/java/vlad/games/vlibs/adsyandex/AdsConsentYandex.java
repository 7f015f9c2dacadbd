/*
 * Yandex version of the consent object: it passes null for the base constructor's fourth argument,
 * starts the Mobile Ads SDK when asked and logs once it has started. checkForConsent only logs,
 * and the personalised and non-personalised setters log before handing over to the base class.
 */
package vlad.games.vlibs.adsyandex;

import android.content.Context;

import com.yandex.mobile.ads.common.MobileAds;

import vlad.games.vlibs.adsbase.AdsConsentBase;

public class AdsConsentYandex extends AdsConsentBase
{
    //region Константы

    private final static String TAG = "--DEBUG-- AdsConsentYandex";

    //endregion

    //region Конструкторы

    public AdsConsentYandex(boolean debugEnabled, boolean isDebugEEA, String[] testDevices, String strPrivacyUrl)
    {
        super(debugEnabled, TAG, isDebugEEA, null, testDevices, strPrivacyUrl);
    }

    //endregion

    //region Методы --> Публичные

    public void initMobileAds(Context context)
    {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(context, () -> debug.write("MobileAds.initialize()"));
    }

    public void checkForConsent()
    {
        debug.write("checkForConsent()");
    }

    @Override
    public void setPersonalizedAds()
    {
        debug.write("setPersonalizedAds()");

        super.setPersonalizedAds();
    }

    @Override
    public void setNonPersonalizedAds()
    {
        debug.write("setNonPersonalizedAds()");

        super.setNonPersonalizedAds();
    }

    //endregion
}
