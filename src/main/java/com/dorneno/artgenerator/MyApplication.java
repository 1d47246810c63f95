/*
 * Keeps one app-open ad for the whole process and shows it on request, staying out of the way of
 * interstitials. onCreate makes a single AppOpenAdManager, and showAdIfAvailable is forwarded to
 * it. The manager loads an ad into appOpenAd and shows it once. When the ad is dismissed or fails
 * to show, the manager clears it, calls the listener and starts the next load. While the shared
 * static needToShow is true, the listener is called at once and no ad appears.
 */
package com.dorneno.artgenerator;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.annotation.NonNull;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

public class MyApplication extends Application {

    /** True while an interstitial is on its way or on screen: no app-open ad shows then. */
    public static boolean needToShow = false;
    public AppOpenAdManager appOpenAdManager;

    public interface OnShowAdCompleteListener {
        void onShowAdComplete();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Made once per process, so every caller of showAdIfAvailable shares the same loaded ad
        // and flags.
        appOpenAdManager = new AppOpenAdManager();
    }

    public void showAdIfAvailable(@NonNull Activity activity, @NonNull OnShowAdCompleteListener listener) {
        appOpenAdManager.showAdIfAvailable(activity, listener);
    }

    /** Loads and shows the app-open ad of unit SplashActivity.appopen. */
    public static class AppOpenAdManager {
        private AppOpenAd appOpenAd;
        private boolean isLoadingAd = false;
        private boolean isShowingAd = false;
        public boolean isFaildLoadingAd = false;

        public void loadAd(Context context) {
            // Skips a second request while one is in flight, and never replaces an ad that is
            // still unused. A failed load leaves appOpenAd null, so the next call tries again.
            if (isLoadingAd || isAdAvailable()) {
                return;
            }
            isLoadingAd = true;
            AppOpenAd.load(context, SplashActivity.appopen, ConsentSDK.getAdRequest(context),
                    new AppOpenAd.AppOpenAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull AppOpenAd ad) {
                            appOpenAd = ad;
                            isLoadingAd = false;
                            isFaildLoadingAd = false;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            isLoadingAd = false;
                            // Only reported through isFaildLoadingAd(). appOpenAd stays null, so
                            // isAdAvailable() stays false.
                            isFaildLoadingAd = true;
                        }
                    });
        }

        public boolean isAdAvailable() {
            return appOpenAd != null;
        }

        public boolean isFaildLoadingAd() {
            return isFaildLoadingAd;
        }

        /** Calls the listener at once when no ad can show, else once the ad is closed. */
        public void showAdIfAvailable(@NonNull Activity activity, @NonNull OnShowAdCompleteListener listener) {
            // A call made while an ad is on screen returns without calling its listener. Only the
            // caller that started the show hears back.
            if (isShowingAd) {
                return;
            }
            // Example: with needToShow true and an ad already loaded, the listener runs now.
            // loadAd then returns at once because the ad is still available, so that same ad waits
            // for a later call.
            if (needToShow || !isAdAvailable()) {
                listener.onShowAdComplete();
                loadAd(activity);
                return;
            }
            appOpenAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    done();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                    done();
                }

                private void done() {
                    // The ad must be cleared before loadAd runs. loadAd returns early while
                    // isAdAvailable() is true, so keeping the used ad would block the next load.
                    appOpenAd = null;
                    isShowingAd = false;
                    listener.onShowAdComplete();
                    loadAd(activity);
                }
            });
            // Set before show(), so a call that arrives while the ad opens is stopped by the
            // isShowingAd check.
            isShowingAd = true;
            appOpenAd.show(activity);
        }
    }
}
