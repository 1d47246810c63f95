/* Stand-in for Google Mobile Ads (no registry here serves it): called members only. */
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * Loads native ads: a load answers "no fill" through the listener's failure callback, unless a
 * test set {@link StandIn#fill} and gave {@link StandIn#nativeAd}, which then goes to the
 * forNativeAd listener.
 */
public class AdLoader {
    private final AdListener listener;
    private final NativeAd.OnNativeAdLoadedListener onLoaded;
    private boolean loading;

    AdLoader(AdListener listener, NativeAd.OnNativeAdLoadedListener onLoaded) {
        this.listener = listener;
        this.onLoaded = onLoaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void loadAd(AdRequest request) {
        loading = true;
        NativeAd ad = StandIn.nativeAd;
        StandIn.answer(StandIn.fill && ad != null, () -> {
            loading = false;
            if (onLoaded != null) onLoaded.onNativeAdLoaded(ad);
        }, error -> {
            loading = false;
            if (listener != null) listener.onAdFailedToLoad(error);
        });
    }

    public static class Builder {
        private AdListener listener;
        private NativeAd.OnNativeAdLoadedListener onLoaded;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener onLoaded) {
            this.onLoaded = onLoaded;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener, onLoaded);
        }
    }
}
