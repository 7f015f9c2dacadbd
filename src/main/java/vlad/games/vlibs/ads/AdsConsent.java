/*
 * Connects the Google consent SDK and the Mobile Ads SDK to the shared consent base class.
 * initMobileAds starts the ads SDK and registers test devices. In debug mode it also logs the
 * advertising ID. checkForConsent fetches the consent status for the publisher IDs and either
 * applies it or, when it is unknown inside the EEA or an unknown location, builds and loads a form
 * through requestConsent. The form's load callback calls showForm, and its close and error
 * callbacks apply a choice. The two set methods call the base class and then store the status in
 * consentInformation, so checkForConsent must run before either of them.
 */
package vlad.games.vlibs.ads;

import android.content.Context;

import com.google.ads.consent.AdProvider;
import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.consent.DebugGeography;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import vlad.games.vlibs.adsbase.AdsConsentBase;

public class AdsConsent extends AdsConsentBase
{
    /**
     * Assigned only in checkForConsent; setPersonalizedAds and setNonPersonalizedAds dereference
     * it, so they need checkForConsent to have run first.
     */
    public ConsentInformation consentInformation;
    /**
     * Holds the built form from requestConsent until the asynchronous load callback reaches
     * showForm.
     */
    private ConsentForm form;
    private final static String TAG = "--DEBUG-- AdsConsent";

    public AdsConsent(boolean isDebug, boolean isDebugEea, String[] arrTestDevices, String[] arrPublisherIds,
                                                                                                  String strPrivacyUrl) {
        // The base constructor takes publisher IDs before test devices, the reverse of this
        // constructor's parameter order.
        super(isDebug, TAG, isDebugEea, arrPublisherIds, arrTestDevices, strPrivacyUrl);
    }

    // <AdsConsentBase>
    @Override
    public void initMobileAds(Context ctx) {
        // Initialization completes asynchronously, and the callback only logs each adapter's
        // status.
        MobileAds.initialize(ctx, initializationStatus -> debug.write("initMobileAds(), MobileAds.initialize(), onInitializationComplete(), %s",
                                                                debug.toString(initializationStatus.getAdapterStatusMap())));

        // A null or empty array leaves the request configuration untouched.
        if (testDevices != null && testDevices.length > 0) {
            MobileAds.setRequestConfiguration(
                                new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDevices)).build());
        }

        if (debug.isDebug()) {
            // getAdvertisingIdInfo blocks, so it runs on its own thread, and any exception is
            // caught and only logged.
            new Thread() {
                @Override
                public void run() {
                    try {
                        AdvertisingIdClient.Info adinfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
                        debug.write("   initMobileAds(), getAdvertisingIdInfo(), GAID, info.getId():%s, info.isLimitAdTrackingEnabled:%s",
                                                            adinfo.getId(), adinfo.isLimitAdTrackingEnabled());

                    } catch (Exception e) {
                        debug.write("   initMobileAds(), getAdvertisingIdInfo(), Exception:%s", e.toString());
                    }
                }
            }.start();
        }

    }

    @Override
    public void checkForConsent() {
        debug.write("checkForConsent()");

        // Uses the inherited context field, not the ctx passed to initMobileAds.
        consentInformation = ConsentInformation.getInstance(context);

        // Test devices and the debug EEA geography are set before requestConsentInfoUpdate so that
        // they apply to this request.
        if (testDevices != null) {
            for (String testDevice : testDevices) {
                consentInformation.addTestDevice(testDevice);
            }
        }

        if (isDebugEEA) {
            consentInformation.setDebugGeography(DebugGeography.DEBUG_GEOGRAPHY_EEA);
        }

        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // A known status is applied directly. UNKNOWN asks the user only when the request
                // is in the EEA or the location is unknown; otherwise it defaults to personalized
                // ads.
                switch (consentStatus) {
                    case PERSONALIZED:
                        debug.write("checkForConsent() -- PERSONALIZED");
                        setPersonalizedAds();
                        break;

                    case NON_PERSONALIZED:
                        debug.write("checkForConsent() -- NON_PERSONALIZED");
                        setNonPersonalizedAds();
                        break;

                    case UNKNOWN:
                        debug.write("checkForConsent() -- UNKNOWN");

                        if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                            debug.write("checkForConsent() -- .isRequestLocationInEeaOrUnknown() true");
                            requestConsent();
                        } else {
                            debug.write("checkForConsent() -- .isRequestLocationInEeaOrUnknown() false");
                            setPersonalizedAds();
                        }
                        break;
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // On failure no ad setting is applied; the failure is only logged.
                debug.write("checkForConsent() : onFailedToUpdateConsentInfo() : error: %s", errorDescription);
            }
        });
    }
    // </AdsConsentBase>

    private void requestConsent() {
        debug.write("requestConsent()");

        // If strPrivacyUrl is malformed, the exception is logged and privacyUrl stays null, which
        // is then passed to the form builder.
        URL privacyUrl = null;

        try {
            privacyUrl = new URL(strPrivacyUrl);
            debug.write("requestConsent() -- URL OK");
        } catch (Exception e) {
            debug.write("requestConsent() -- URL Exception:%s", e.toString());
        }

        // The form offers both personalized and non-personalized options. load() is asynchronous,
        // and onConsentFormLoaded is what actually displays the form.
        form = new ConsentForm.Builder(context, privacyUrl)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        debug.write("requestConsent() -- Requesting Consent: onConsentFormLoaded");
                        showForm();
                    }

                    @Override
                    public void onConsentFormOpened() {
                        debug.write("requestConsent() -- Requesting Consent: onConsentFormOpened");
                    }

                    @Override
                    public void onConsentFormClosed(
                            ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        debug.write("onConsentFormClosed() -- Requesting Consent: onConsentFormClosed");
                        // When the user chooses ad-free, no ad setting is applied here.
                        if (userPrefersAdFree) {
                            debug.write("onConsentFormClosed() -- Requesting Consent: User prefers AdFree");
                        } else {
                            debug.write("onConsentFormClosed() -- Requesting Consent: Requesting consent again");
                            switch (consentStatus) {
                                case PERSONALIZED:
                                    setPersonalizedAds();
                                    break;
                                case NON_PERSONALIZED:
                                    setNonPersonalizedAds();
                                    break;
                                // A form closed without a decision falls back to non-personalized
                                // ads.
                                case UNKNOWN:
                                    setNonPersonalizedAds();
                                    break;
                            }
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        debug.write("requestConsent() -- Requesting Consent: onConsentFormError. Error: %s", errorDescription);
                        // Any form error also falls back to non-personalized ads, then each ad
                        // provider's name is logged.
                        setNonPersonalizedAds();

                        List<AdProvider> providerList = consentInformation.getAdProviders();
                        for (AdProvider provider : providerList) {
                            debug.write("onConsentFormError(), %s", provider.getName());
                        }
                    }

                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        form.load();
    }

    private void showForm() {
        debug.write("showForm()");

        // If form.show() throws, the same non-personalized fallback as a form error is used.
        if (form != null) {
            debug.write("    Showing consent form");
            try {
                form.show();
            }
            catch (Exception e) {
                debug.write("    showForm(), Exception:%s", e.toString());
                setNonPersonalizedAds();
            }
        } else {
            debug.write("    showForm(), Consent form is null, Not Showing consent form");
        }
    }

    /**
     * Calls the base class first, then stores the status in the consent SDK so that the next
     * checkForConsent reports it as PERSONALIZED.
     */
    @SuppressWarnings("RedundantThrows")
    @Override
    public void setPersonalizedAds() {
        debug.write("setPersonalizedAds()");
        super.setPersonalizedAds();
        consentInformation.setConsentStatus(ConsentStatus.PERSONALIZED);
    }

    /**
     * Mirrors setPersonalizedAds, storing NON_PERSONALIZED for later checks.
     */
    @SuppressWarnings("RedundantThrows")
    @Override
    public void setNonPersonalizedAds() {
        debug.write("setNonPersonalizedAds()");
        super.setNonPersonalizedAds();
        consentInformation.setConsentStatus(ConsentStatus.NON_PERSONALIZED);
    }

}
