/* Stand-in for ConsentSDK (com.ayoubfletcher:ConsentSDK; no registry here serves it): called members only.
 * With no location service it places no user within the EEA, so no consent form is ever asked for. */
package com.ayoubfletcher.consentsdk;

import android.app.Dialog;
import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public class ConsentSDK {

    public abstract static class ConsentCallback {
        public abstract void onResult(boolean isRequestLocationInEeaOrUnknown);
    }

    public static class Builder {
        /** The consent form; none is shown here. */
        public static Dialog dialog;

        public Builder(Context context) {
        }

        public Builder addCustomLogTag(String tag) {
            return this;
        }

        public Builder addPrivacyPolicy(String url) {
            return this;
        }

        public Builder addPublisherId(String publisherId) {
            return this;
        }

        public ConsentSDK build() {
            return new ConsentSDK();
        }
    }

    public void checkConsent(ConsentCallback callback) {
        callback.onResult(false);
    }

    public static AdRequest getAdRequest(Context context) {
        return new AdRequest.Builder().build();
    }

    public static boolean isUserLocationWithinEea(Context context) {
        return false;
    }
}
