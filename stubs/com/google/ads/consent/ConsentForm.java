// Stand-in for the Google consent library (no registry here serves it): the form loads at once and closes as a
// user who declines personalised ads would.
package com.google.ads.consent;

import android.content.Context;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;
    private final boolean nonPersonalizedAdsOption;
    private boolean loaded;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
        this.nonPersonalizedAdsOption = builder.nonPersonalizedAdsOption;
    }

    public void load() {
        if (listener == null) return;
        loaded = true;
        listener.onConsentFormLoaded();
    }

    public void show() {
        if (!loaded) throw new IllegalStateException("Consent form is not ready to be displayed.");
        listener.onConsentFormOpened();
        // Closes at once, unlike the real form, which waits for the user's choice.
        listener.onConsentFormClosed(nonPersonalizedAdsOption ? ConsentStatus.NON_PERSONALIZED : ConsentStatus.UNKNOWN, false);
    }

    public static class Builder {
        private ConsentFormListener listener;
        private boolean nonPersonalizedAdsOption;

        /**
         * Ignores both arguments; the real form shows the privacy URL to the user.
         */
        public Builder(Context context, URL privacyUrl) {
        }

        public Builder withListener(ConsentFormListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withPersonalizedAdsOption() {
            return this;
        }

        public Builder withNonPersonalizedAdsOption() {
            this.nonPersonalizedAdsOption = true;
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
