/* Stand-in for Google Mobile Ads (no registry here serves it): called members only. */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.ads.nativead.NativeAd;
import java.util.function.Consumer;

/**
 * Not part of the SDK: how the stand-in answers a load. Every load answers "no fill" through its
 * failure callback, on the main thread, later, as the real SDK does; only a test sets {@link #fill},
 * and for a native ad also hands the ad to deliver in {@link #nativeAd}.
 */
public final class StandIn {
    public static boolean fill;
    public static NativeAd nativeAd;

    private StandIn() {
    }

    public static void answer(Runnable loaded, Consumer<LoadAdError> failed) {
        answer(fill, loaded, failed);
    }

    static void answer(boolean filled, Runnable loaded, Consumer<LoadAdError> failed) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (filled) loaded.run();
            else failed.accept(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill."));
        });
    }

    /** A full-screen ad that a test let fill: it shows, and the user closes it at once. */
    public static void show(FullScreenContentCallback callback) {
        if (callback == null) return;
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).post(callback::onAdDismissedFullScreenContent);
    }
}
