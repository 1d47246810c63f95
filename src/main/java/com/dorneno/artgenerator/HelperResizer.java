package com.dorneno.artgenerator;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Sizes views from a 1080 px wide design, and holds the preloaded interstitial with the counters
 * of its frequency cap: at most ads_CountGap ads inside a window of oneMinAds_TimeGap ms that
 * started at oneMinAds_TimeLeft.
 */
public class HelperResizer {

    public static int width, height;
    public static InterstitialAd interstitialAd;
    public static long ads_CountLeft = 0;
    public static long ads_CountGap = 4;
    public static long oneMinAds_TimeLeft = 0;
    public static long oneMinAds_TimeGap = 60000;

    public static void getheightandwidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        width = metrics.widthPixels;
        height = metrics.heightPixels;
    }

    /**
     * w and h are in design pixels (1080 x 1920). With keepRatio the height follows the width in
     * the w:h ratio; without it, it follows the screen's height.
     */
    public static void setSize(View view, int w, int h, boolean keepRatio) {
        if (width == 0) {
            getheightandwidth(view.getContext());
        }
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width * w / 1080;
        params.height = keepRatio ? params.width * h / w : height * h / 1920;
        view.setLayoutParams(params);
    }

    /** Preloads the next interstitial; none while its unit id is "11". */
    public static void loadInterstitial(Context context) {
        if (SplashActivity.fullscreen_preload.equals("11")) {
            return;
        }
        InterstitialAd.load(context, SplashActivity.fullscreen_preload, ConsentSDK.getAdRequest(context),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                    }
                });
    }
}
