// Stand-in for the Google Mobile Ads Consent SDK (com.google.ads.consent.ConsentForm): there is no form to fetch,
// so load() answers onConsentFormError.
package com.google.ads.consent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.net.URL;

public class ConsentForm {
    private final ConsentFormListener listener;

    private ConsentForm(Builder builder) {
        this.listener = builder.listener;
    }

    /** Answers the listener later on the main looper, as a failed fetch would. */
    public void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onConsentFormError("No consent form available");
            }
        });
    }

    /**
     * In this stub show() always reports an error, because load() never succeeds; the real SDK
     * displays a form once it has loaded.
     */
    public void show() {
        listener.onConsentFormError("Consent form is not ready to be displayed.");
    }

    public static class Builder {
        private ConsentFormListener listener;

        /**
         * Both arguments are ignored here, unlike the real Builder, which keeps them for the form
         * it loads.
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
            return this;
        }

        public ConsentForm build() {
            return new ConsentForm(this);
        }
    }
}
