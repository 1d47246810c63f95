/*
 * Shows an animated splash screen while it loads ad settings into public static fields, first from
 * a private preferences file and then, when a network is present, from a remote text file fetched
 * with OkHttp. Whether the fetch succeeds or fails, its callback hands control back to the UI
 * thread through next(), which may run a consent check before goToMain(). goToMain() either waits
 * three seconds or runs a countdown that watches the app open ad held by MyApplication. Every
 * route ends in NextActivity(), which starts StartScreen. The handler and the countdown timer hold
 * the only pending work, and onDestroy() cancels both.
 */
package com.dorneno.artgenerator;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.SystemClock;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ayoubfletcher.consentsdk.ConsentSDK;
import com.bumptech.glide.Glide;
import com.dorneno.artgenerator.databinding.ActivitySplashBinding;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class SplashActivity extends AppCompatActivity {

    Context context = this;
    /**
     * Posts the three-second delay in goToMain(); it is created on the main thread so the posted
     * runnable runs there, and it is cleared in onDestroy().
     */
    Handler handler = new Handler();
    ActivitySplashBinding binding;
    private ConsentSDK consentSDK;
    /**
     * Set to the whole seconds left on each countdown tick, and to zero in goToMain() and
     * onFinish(); the tick checks compare it with the starting length to skip the very first tick.
     */
    private long secondsRemaining;
    private CountDownTimer countDownTimer;

    /**
     * Ad settings kept as strings; every string field below is replaced in getOnlineIds() before
     * any ad decision, because each is read from preferences with its own default there.
     */
    public static String ads_loading_flg = "1";
    public static String ads_loading_flg_all = "1";
    public static String banner_creation = "11";
    public static String banner_preview = "11";
    public static String banner_select_theme = "11";
    public static String banner_show_img = "11";
    public static String fullscreen_preload = "11";
    public static String fullscreen_start = "11";
    public static String start_avoid_flag = "1";
    public static String select_avoid_flag = "1";
    public static String fullscreen_select_theme = "11";
    public static String nativeBgColor = "#F3F2F2";
    public static String nativeBtnColor = "#63656E", nativeTextColor = "#000000";
    public static String ads_CountGap = "4";
    public static String oneMinAds_TimeGap = "60000";
    public static String nativeid_start = "11";
    public static String appopen = "11";
    /**
     * Compared case-insensitively with "11" in goToMain(): that value skips the app open ad
     * countdown, and any other value starts it.
     */
    public static String appopen_fullscreen_on_splash = "11";
    public static String pubid = "11";
    SharedPreferences sharedPreferences;
    SharedPreferences.Editor myEdit;
    /**
     * Countdown length in seconds for createTimer(); the timer runs for this value times 1000 ms,
     * so 30 gives a 30000 ms window for the app open ad.
     */
    public static long appopenSplashtime = 30;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Glide.with(this).load(R.drawable.splash_gif).into(binding.gif);
        HelperResizer.getheightandwidth(this);
        HelperResizer.setSize(binding.splashLogo, 1080, 1031, true);
        HelperResizer.setSize(binding.splashTxt, 641, 245, true);
        HelperResizer.setSize(binding.gif, 500, 500, true);
        // The settings load starts last, after the layout is on screen; the rest of the splash
        // flow continues from its callbacks.
        getOnlineIds();
    }


    private void getOnlineIds() {

        // Cached values from the last successful fetch are loaded first, so the app still has
        // settings when it is offline or the request fails. On first launch each one falls back to
        // the default given here, mostly "11".
        sharedPreferences = getSharedPreferences("bdcPref",
                Context.MODE_PRIVATE);
        myEdit = sharedPreferences.edit();

        ads_loading_flg = sharedPreferences.getString("ads_loading_flg", "11");
        ads_loading_flg_all = sharedPreferences.getString("ads_loading_flg_all", "11");
        banner_creation = sharedPreferences.getString("banner_creation", "11");
        banner_preview = sharedPreferences.getString("banner_preview", "11");
        banner_select_theme = sharedPreferences.getString("banner_select_theme", "11");
        banner_show_img = sharedPreferences.getString("banner_show_img", "11");
        fullscreen_preload = sharedPreferences.getString("fullscreen_preload", "11");
        fullscreen_start = sharedPreferences.getString("fullscreen_start", "11");
        fullscreen_select_theme = sharedPreferences.getString("fullscreen_select_theme", "11");
        nativeid_start = sharedPreferences.getString("nativeid_start", "11");
        start_avoid_flag = sharedPreferences.getString("start_avoid_flag", "1");
        select_avoid_flag = sharedPreferences.getString("select_avoid_flag", "1");
        // The colour defaults already carry their '#', matching the stored form after a fetch,
        // where parsing adds the prefix.
        nativeBgColor = sharedPreferences.getString("nativeBgColor", "#FFFFFF");
        nativeBtnColor = sharedPreferences.getString("nativeBtnColor", "#4286F4");
        nativeTextColor = sharedPreferences.getString("nativeTextColor", "#000000");
        ads_CountGap = sharedPreferences.getString("ads_CountGap", "11");
        oneMinAds_TimeGap = sharedPreferences.getString("oneMinAds_TimeGap", "11");
        appopen = sharedPreferences.getString("appopen", "11");
        appopen_fullscreen_on_splash = sharedPreferences.getString("appopen_fullscreen_on_splash", "11");
        pubid = sharedPreferences.getString("pubid", "11");

        // With no active connection the request is never made, and next() runs at once with the
        // cached values.
        if (isNetworkAvailable()) {
            try {
                OkHttpClient client = new OkHttpClient();

                Request request = new Request.Builder()
                        .url("http://ads-config.example/artgenerator.txt")
                        .build();

                // enqueue() returns immediately and runs the request on OkHttp's own thread, so
                // onCreate finishes and the splash stays visible while it loads.
                client.newCall(request).enqueue(new Callback() {

                    @Override
                    public void onFailure(Call call, IOException e) {

                        // OkHttp callbacks run off the main thread, so next(), which touches
                        // dialogs and timers, is posted back to the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                next();
                            }
                        });
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {

                        // A non-2xx status is treated like a network failure: the body is closed
                        // unread and the cached settings stay as they are.
                        if (!response.isSuccessful()) {
                            response.close();
                            onFailure(call, new IOException("Unexpected code " + response));
                        } else {
                            Headers responseHeaders = response.headers();

                            for (int i = 0, size = responseHeaders.size(); i < size; i++) {
                                System.out.println(responseHeaders.name(i) + ": " + responseHeaders.value(i));
                            }

                            // Entries are separated by '#', each entry is "key$value"
                            String responseBody = response.body().string().trim();
                            // Example: a body of "appopen$11#nativeBgColor$FFFFFF" splits into two
                            // entries, which set appopen to "11" and nativeBgColor to "#FFFFFF".
                            String[] entries = responseBody.split("#");
                            for (int i = 0; i < entries.length; i++) {
                                // The '$' is escaped because split takes a regex. An entry with no
                                // '$', such as an empty piece between two '#', gives fewer than
                                // two parts and is skipped. Only parts[1] is used, so any text
                                // after a second '$' is dropped.
                                String[] parts = entries[i].split("\\$");
                                if (parts.length < 2) {
                                    continue;
                                }
                                String key = parts[0].trim();
                                // A key that matches no case is ignored; a repeated key overwrites
                                // the earlier value, so the last one wins.
                                switch (key) {
                                    case "ads_loading_flg_all":
                                        ads_loading_flg_all = parts[1].trim();
                                        break;
                                    case "ads_loading_flg":
                                        ads_loading_flg = parts[1].trim();
                                        break;
                                    case "banner_creation":
                                        banner_creation = parts[1].trim();
                                        break;
                                    case "banner_preview":
                                        banner_preview = parts[1].trim();
                                        break;
                                    case "banner_select_theme":
                                        banner_select_theme = parts[1].trim();
                                        break;
                                    case "banner_show_img":
                                        banner_show_img = parts[1].trim();
                                        break;
                                    case "fullscreen_preload":
                                        fullscreen_preload = parts[1].trim();
                                        break;
                                    case "fullscreen_select_theme":
                                        fullscreen_select_theme = parts[1].trim();
                                        break;
                                    case "fullscreen_start":
                                        fullscreen_start = parts[1].trim();
                                        break;
                                    case "start_avoid_flag":
                                        start_avoid_flag = parts[1].trim();
                                        break;
                                    case "select_avoid_flag":
                                        select_avoid_flag = parts[1].trim();
                                        break;
                                    case "nativeid_start":
                                        nativeid_start = parts[1].trim();
                                        break;
                                    case "nativeBgColor":
                                        // Colours arrive without the '#', which is prepended here
                                        // to form strings such as "#F3F2F2".
                                        nativeBgColor = "#" + parts[1].trim();
                                        break;
                                    case "nativeBtnColor":
                                        nativeBtnColor = "#" + parts[1].trim();
                                        break;
                                    case "nativeTextColor":
                                        nativeTextColor = "#" + parts[1].trim();
                                        break;
                                    case "ads_CountGap":
                                        ads_CountGap = parts[1].trim();
                                        try {
                                            // The numeric copy in HelperResizer changes only when
                                            // the value parses as a long. For "4x" the exception
                                            // is swallowed and the old number stays, while the
                                            // string field and the preferences still take "4x".
                                            HelperResizer.ads_CountGap = Long.parseLong(ads_CountGap);
                                        } catch (NumberFormatException ignored) {
                                        }
                                        break;
                                    case "oneMinAds_TimeGap":
                                        oneMinAds_TimeGap = parts[1].trim();
                                        try {
                                            HelperResizer.oneMinAds_TimeGap = Long.parseLong(oneMinAds_TimeGap);
                                        } catch (NumberFormatException ignored) {
                                        }
                                        break;
                                    case "appopen":
                                        appopen = parts[1].trim();
                                        break;
                                    case "appopen_fullscreen_on_splash":
                                        appopen_fullscreen_on_splash = parts[1].trim();
                                        break;
                                    case "pubid":
                                        pubid = parts[1].trim();
                                        break;
                                }
                            }
                            // Every setting is written back, whether or not the response named it,
                            // so the preferences mirror the static fields as they stand after
                            // parsing.
                            myEdit.putString("ads_loading_flg", ads_loading_flg);
                            myEdit.putString("ads_loading_flg_all", ads_loading_flg_all);
                            myEdit.putString("start_avoid_flag", start_avoid_flag);
                            myEdit.putString("select_avoid_flag", select_avoid_flag);
                            myEdit.putString("banner_select_theme", banner_select_theme);
                            myEdit.putString("banner_preview", banner_preview);
                            myEdit.putString("banner_creation", banner_creation);
                            myEdit.putString("banner_show_img", banner_show_img);
                            myEdit.putString("fullscreen_preload", fullscreen_preload);
                            myEdit.putString("fullscreen_start", fullscreen_start);
                            myEdit.putString("fullscreen_select_theme", fullscreen_select_theme);
                            myEdit.putString("nativeTextColor", nativeTextColor);
                            myEdit.putString("nativeBtnColor", nativeBtnColor);
                            myEdit.putString("nativeBgColor", nativeBgColor);
                            myEdit.putString("ads_CountGap", ads_CountGap);
                            myEdit.putString("oneMinAds_TimeGap", oneMinAds_TimeGap);
                            myEdit.putString("nativeid_start", nativeid_start);
                            myEdit.putString("appopen", appopen);
                            myEdit.putString("appopen_fullscreen_on_splash", appopen_fullscreen_on_splash);
                            myEdit.putString("pubid", pubid);
                            // commit() writes synchronously; it blocks only this background
                            // callback thread, not the UI.
                            myEdit.commit();
                            SplashActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            });
                        }
                    }
                });
            } catch (Exception ex) {
                // A failure while building or queuing the request still moves the splash on, using
                // the cached settings.
                next();
            }
        } else {
            next();
        }
    }

    void next() {
        // next() can arrive from a network callback after the user has left; a finishing activity
        // stops here, so no dialog or screen is started from it.
        if (isFinishing()) return;
        initConsentSDK(getApplicationContext());
        // The consent check runs only when no earlier consent was recorded, a network is present
        // and the consent library places the user within the EEA; every other case goes straight
        // to goToMain().
        if (!isConsentDone() && isNetworkAvailable() && ConsentSDK.isUserLocationWithinEea(this.getApplicationContext())) {
            this.consentSDK.checkConsent(new ConsentSDK.ConsentCallback() {
                @Override
                public void onResult(boolean z) {
                    // Records that consent was handled, whatever the result, so isConsentDone()
                    // skips the check on later launches.
                    setPref();
                    ConsentSDK.Builder.dialog.dismiss();
                    goToMain();
                }
            });
        } else {
            goToMain();
        }

    }

    public void goToMain() {

        secondsRemaining = 0;
        // Starts loading the app open ad now if none is held, so it may be ready by the time the
        // countdown checks for it.
        if (!((MyApplication) getApplication()).appOpenAdManager
                .isAdAvailable()) {
            ((MyApplication) getApplication()).appOpenAdManager.loadAd(this);
        }
        if (!appopen_fullscreen_on_splash.equalsIgnoreCase("11"))
            createTimer(appopenSplashtime);
        else {
            // With the ad turned off, StartScreen opens after a fixed 3000 ms; onDestroy() removes
            // this runnable if the activity ends first.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    NextActivity();
                }
            }, 3000);
        }
    }

    /**
     * Create the countdown timer, which counts down to zero and show the app open ad.
     *
     * @param seconds The number of seconds to count down from.
     */
    private void createTimer(long seconds) {
        countDownTimer =
                new CountDownTimer(seconds * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // Whole seconds left, rounded up. With seconds = 30, the first tick at
                        // just under 30000 ms left gives 29 + 1 = 30, which is not below 30, so
                        // the checks below start on the next tick: at about 28900 ms left, 28 + 1
                        // = 29.
                        secondsRemaining = millisUntilFinished / 1000 + 1;

                        // Losing the network mid-wait ends the wait early and opens StartScreen
                        // without an ad.
                        if (secondsRemaining < seconds && !isNetworkAvailable()) {
                            MyApplication.needToShow = false;
                            NextActivity();
                            cancel();
                            return;

                        }
                        // If the ad load reported a failure, the flag is reset so later checks do
                        // not see this old failure, and then StartScreen opens.
                        if (secondsRemaining < seconds && ((MyApplication) getApplication())
                                .appOpenAdManager
                                .isFaildLoadingAd()) {
                            MyApplication.needToShow = false;
                            ((MyApplication) getApplication())
                                    .appOpenAdManager
                                    .isFaildLoadingAd = false;
                            NextActivity();
                            cancel();
                            return;

                        }
                        // Once an ad is ready it is shown, and StartScreen opens from the
                        // completion listener; the timer is then cancelled, so onFinish() does not
                        // run.
                        if (secondsRemaining < seconds && ((MyApplication) getApplication())
                                .appOpenAdManager
                                .isAdAvailable()) {
                            Application application = getApplication();

                            // If the application is not an instance of MyApplication,
                            // start the next screen without showing the app open ad.
                            if (!(application instanceof MyApplication)) {
                                MyApplication.needToShow = false;
                                NextActivity();
                                cancel();
                                return;
                            }

                            // Show the app open ad.
                            ((MyApplication) application)
                                    .showAdIfAvailable(SplashActivity.this,
                                            new MyApplication.OnShowAdCompleteListener() {
                                                @Override
                                                public void onShowAdComplete() {
                                                    MyApplication.needToShow = false;
                                                    NextActivity();
                                                    // Stamps the time of this ad and adds one to the
                                                    // shown-ad count kept in HelperResizer.
                                                    HelperResizer.oneMinAds_TimeLeft = SystemClock.elapsedRealtime();
                                                    HelperResizer.ads_CountLeft = HelperResizer.ads_CountLeft + 1;
                                                }
                                            });
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Reached only when no tick cancelled the timer, meaning the full wait
                        // passed; showAdIfAvailable() is still tried once, and StartScreen opens
                        // from its completion listener.
                        secondsRemaining = 0;

                        Application application = getApplication();

                        // If the application is not an instance of MyApplication,
                        // start the next screen without showing the app open ad.
                        if (!(application instanceof MyApplication)) {
                            MyApplication.needToShow = false;
                            NextActivity();
                            return;
                        }

                        // Show the app open ad.
                        ((MyApplication) application)
                                .showAdIfAvailable(SplashActivity.this,
                                        new MyApplication.OnShowAdCompleteListener() {
                                            @Override
                                            public void onShowAdComplete() {
                                                MyApplication.needToShow = false;
                                                NextActivity();
                                            }
                                        });
                    }
                };
        countDownTimer.start();
    }

    @Override
    protected void onDestroy() {
        // Removes the pending 3000 ms runnable and stops the countdown, so neither opens
        // StartScreen after this activity is gone.
        handler.removeCallbacksAndMessages(null);
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }

    private void initConsentSDK(Context context) {
        // Rebuilt on each next() call, using pubid as it was loaded or fetched by then and the
        // privacy policy link from resources.
        this.consentSDK = new ConsentSDK.Builder(SplashActivity.this).addCustomLogTag("CUSTOM_TAG").addPrivacyPolicy(getString(R.string.privacy_link)).addPublisherId(pubid).build();
    }

    void setPref() {
        // A separate preferences file from the ad settings; in this code it holds only the isDone
        // flag.
        SharedPreferences.Editor edit = getSharedPreferences("consentpreff", Context.MODE_PRIVATE).edit();
        edit.putBoolean("isDone", true);
        edit.apply();
    }

    boolean isConsentDone() {
        // False until setPref() runs, so a fresh install gets the consent check whenever the other
        // conditions hold.
        return getSharedPreferences("consentpreff", Context.MODE_PRIVATE).getBoolean("isDone", false);
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network gives null, which counts as offline, as does a network that is present
        // but not connected.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    private void NextActivity() {
        HelperResizer.loadInterstitial(getApplicationContext());
        // The interstitial load starts before StartScreen opens, so it can go on while the next
        // screen starts.
        startActivity(new Intent(context, StartScreen.class));
    }


}
