/*
 * Start menu screen: after going full screen and sizing its views, it wires five buttons and the
 * back key, and loads one native ad into a hidden frame that becomes visible only when an ad
 * arrives. The start and creation buttons share one navigation recipe: a tap may first show an
 * interstitial, either the one held in HelperResizer.interstitialAd or one loaded on demand. The
 * target activity is then opened from the ad's dismiss, fail-to-show or fail-to-load callback, or
 * directly when no ad is due. Whether an ad is due depends on state kept outside this class: a
 * time window and a show count in HelperResizer, and flags and ad unit values in SplashActivity.
 * MyApplication.needToShow is raised while an interstitial is about to cover the screen. A single
 * timestamp debounces every button and the back key together.
 */
package com.dorneno.artgenerator

import android.app.ProgressDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ayoubfletcher.consentsdk.ConsentSDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.dorneno.artgenerator.databinding.ActivityStartScreenBinding
import com.dorneno.artgenerator.utils.MyUtils

/**
 * Navigation taps call startActivity without finishing this screen, so it stays on the back stack
 * beneath MainActivity, Creation or PrivacyPolicyActivity; only the back key finishes it.
 */
class StartScreen : AppCompatActivity() {
    /**
     * Elapsed-realtime of the last accepted tap, shared by all five buttons and onBackPressed. A
     * tap within 1000 ms of it on any of them is dropped: after an accepted tap at 5000 ms, a tap
     * on another button at 5600 ms is ignored, but one at 6000 ms is accepted (6000 - 5000 = 1000
     * is not below 1000).
     */
    var mLastClickTime: Long = 0
    lateinit var binding : ActivityStartScreenBinding
    val TAG = "MYTAG"
    /**
     * Copied from SplashActivity once, when this activity object is constructed, so later changes
     * to SplashActivity.start_avoid_flag are not seen by this instance.
     */
    var start_avoid_flag = SplashActivity.start_avoid_flag
    /**
     * Same view as binding.flNativeAds; the native-ad callback uses it to reveal the frame.
     */
    private var flNativeAds: FrameLayout? = null
    /**
     * Counts accepted start and creation taps together. Even values take the ad path and odd
     * values navigate straight away, so unless start_avoid_flag is "0", at most every second tap
     * can show an interstitial.
     */
    var startLoadAd = 0
    private val mNativeAds: MutableList<UnifiedNativeAd> = ArrayList()
    /**
     * Kept so the forNativeAd callback can ask whether loading is still in progress; assigned in
     * loadNativeAds before loadAd runs.
     */
    private var adLoader: AdLoader? = null
    /**
     * Set in initNativeAdvanceAds, which must run before loadNativeAds because the ad callback
     * force-unwraps it.
     */
    var nativeAdView: NativeAdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityStartScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // FLAG_FULLSCREEN hides the status bar for this whole window; it is added after
        // setContentView.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        flNativeAds = binding.flNativeAds
        // The ad frame starts hidden and only becomes VISIBLE in the forNativeAd callback, so an
        // absent native ad leaves no empty box.
        binding.flNativeAds.visibility = View.GONE
        // Both SplashActivity values must be valid color strings such as "#RRGGBB", since
        // Color.parseColor throws IllegalArgumentException otherwise.
        binding.flNativeAds.setBackgroundColor(Color.parseColor(SplashActivity.nativeBgColor))
        binding.adAttribution.setBackgroundColor(Color.parseColor(SplashActivity.nativeBtnColor))
        // Native ad loading starts before the permission prompt, so the request runs while the
        // system dialog may be on screen.
        initNativeAdvanceAds()
        // Asks for storage access each time this screen is created. The result is not read here;
        // the creation button checks the grants again at tap time.
        requestPermission()
        // getheightandwidth receives the activity before any setSize call. After that, start and
        // creation get the same value pair, and share, rate and privacy get the same value pair.
        HelperResizer.getheightandwidth(this)
        HelperResizer.setSize(
            binding.startLogo,
            1080, 897, true
        )
        HelperResizer.setSize(
            binding.start,
            932, 257, true
        )
        HelperResizer.setSize(
            binding.creation,
            932, 257, true
        )
        HelperResizer.setSize(
            binding.share,
            225, 192, true
        )
        HelperResizer.setSize(
            binding.rate,
            225, 192, true
        )
        HelperResizer.setSize(
            binding.privacy,
            225, 192, true
        )

        // Start button: opens MainActivity, possibly behind an interstitial. Each branch below
        // leads to one startActivity for MainActivity, either directly or from an ad callback.
        binding.start.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // With start_avoid_flag "0", the counter is reset before the parity test, so every tap
            // is treated as even and goes through the ad logic.
            if (start_avoid_flag == "0") {
                startLoadAd = 0
            }
            if (startLoadAd % 2 == 0) {
                try {
                    // Held-ad path: uses the interstitial cached in HelperResizer. When
                    // fullscreen_start is "11", neither this path nor the load path below runs,
                    // because both conditions exclude that value.
                    if (HelperResizer.interstitialAd != null && SplashActivity.fullscreen_start != "11") {
                        MyApplication.needToShow = true
                        // The callback is installed before show, so navigation waits until the ad
                        // closes or fails. needToShow is raised first and lowered in both
                        // callbacks.
                        HelperResizer.interstitialAd.setFullScreenContentCallback(object :
                            FullScreenContentCallback() {
                            // Dismissal adds one to ads_CountLeft for the current window and calls
                            // loadInterstitial before moving on.
                            override fun onAdDismissedFullScreenContent() {
                                MyApplication.needToShow = false
                                HelperResizer.ads_CountLeft += 1
                                HelperResizer.loadInterstitial(this@StartScreen)
                                val intent =
                                    Intent(this@StartScreen, MainActivity::class.java)
                                startActivity(intent)
                            }

                            // A failed show does not add to ads_CountLeft; the user still reaches
                            // MainActivity.
                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                MyApplication.needToShow = false
                                HelperResizer.loadInterstitial(this@StartScreen)
                                val intent =
                                    Intent(this@StartScreen, MainActivity::class.java)
                                startActivity(intent)
                            }

                            // Clearing the shared reference means the next ad-eligible tap finds
                            // null and takes the load path, until HelperResizer.interstitialAd is
                            // set again.
                            override fun onAdShowedFullScreenContent() {
                                // Code to be executed when the interstitial ad is displayed.
                                HelperResizer.interstitialAd = null
                            }
                        })
                        // Rate gate: within oneMinAds_TimeGap ms of the window start, an ad is
                        // shown only while ads_CountLeft is below ads_CountGap; once the window
                        // has passed, the count resets and a new window starts now. Example with a
                        // gap of 60000 and a cap of 2: a tap at 10000 opens a window and its ad
                        // makes the count 1. A tap at 20000 shows (1 < 2), making the count 2. A
                        // tap at 50000 skips the ad (40000 < 60000, and 2 is not below 2). A tap
                        // at 71000 opens a new window (61000 ≥ 60000) and shows.
                        if (SystemClock.elapsedRealtime() - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap) {
                            if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                HelperResizer.interstitialAd.show(this@StartScreen)
                            } else {
                                // Over the cap: the cached ad is kept, and its callback is
                                // replaced on the next eligible tap. needToShow is lowered again
                                // and navigation is immediate.
                                MyApplication.needToShow = false
                                HelperResizer.loadInterstitial(this@StartScreen)
                                startActivity(
                                    Intent(
                                        this@StartScreen,
                                        MainActivity::class.java
                                    )
                                )
                            }
                        } else {
                            // Window expired: count and window start are reset before show, so
                            // this ad's dismissal makes the count 1 in the new window.
                            HelperResizer.ads_CountLeft = 0
                            HelperResizer.oneMinAds_TimeLeft =
                                SystemClock.elapsedRealtime()
                            HelperResizer.interstitialAd.show(this@StartScreen)
                        }
                    } else {
                        // Load-on-demand path, taken when no interstitial is held. It needs
                        // ads_loading_flg_all to be "1"; otherwise the final else navigates
                        // without waiting.
                        if (SplashActivity.fullscreen_start != "11" && SplashActivity.ads_loading_flg_all == "1") {
                            // The dialog is non-cancelable and is shown only when the gate would
                            // allow an ad. A tap over the cap still loads an ad, but with no
                            // dialog, and then navigates from onAdLoaded.
                            var pd = ProgressDialog(this@StartScreen)
                            pd.setCancelable(false)
                            pd.setMessage("Please Wait...")
                            if (SystemClock.elapsedRealtime() - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap) {
                                if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                    pd.show()
                                }
                            } else {
                                pd.show()
                            }
                            // The request uses SplashActivity.fullscreen_start as the ad unit and
                            // ConsentSDK.getAdRequest for the request; navigation waits for one of
                            // the two callbacks below.
                            InterstitialAd.load(
                                this@StartScreen, SplashActivity.fullscreen_start,
                                ConsentSDK.getAdRequest(this@StartScreen),
                                object : InterstitialAdLoadCallback() {
                                    // The gate is evaluated again when the load finishes, so a
                                    // window that expired during loading resets here. This freshly
                                    // loaded ad is used once and is not stored in HelperResizer.
                                    override fun onAdLoaded(interstitialAd1: InterstitialAd) {
                                        interstitialAd1.setFullScreenContentCallback(object :
                                            FullScreenContentCallback() {
                                            override fun onAdDismissedFullScreenContent() {
                                                MyApplication.needToShow = false
                                                HelperResizer.ads_CountLeft += 1
                                                HelperResizer.loadInterstitial(this@StartScreen)
                                                val intent: Intent =
                                                    Intent(this@StartScreen, MainActivity::class.java)
                                                startActivity(intent)
                                            }

                                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                MyApplication.needToShow = false
                                                HelperResizer.loadInterstitial(this@StartScreen)
                                                val intent: Intent =
                                                    Intent(this@StartScreen, MainActivity::class.java)
                                                startActivity(intent)
                                            }

                                            // Unlike the held-ad path, nothing is cleared on show,
                                            // because this ad was never stored in HelperResizer.
                                            override fun onAdShowedFullScreenContent() {

                                            }
                                        })
                                        // needToShow is raised before the gate, then lowered again
                                        // if the cap blocks the ad.
                                        MyApplication.needToShow = true
                                        if (SystemClock.elapsedRealtime() - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap) {
                                            if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                                interstitialAd1.show(this@StartScreen)
                                            } else {
                                                MyApplication.needToShow = false
                                                HelperResizer.loadInterstitial(this@StartScreen)
                                                val intent: Intent =
                                                    Intent(this@StartScreen, MainActivity::class.java)
                                                startActivity(intent)
                                            }
                                        } else {
                                            HelperResizer.ads_CountLeft = 0
                                            HelperResizer.oneMinAds_TimeLeft =
                                                SystemClock.elapsedRealtime()
                                            interstitialAd1.show(this@StartScreen)
                                        }
                                        // The dialog is dismissed after show is called. The
                                        // isShowing check covers the case where the gate kept the
                                        // dialog hidden.
                                        if (pd.isShowing) {
                                            pd.dismiss()
                                        }
                                    }

                                    // A load failure still navigates; the dialog is dismissed
                                    // first so it does not stay on screen over the next activity.
                                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                        if (pd.isShowing) {
                                            pd.dismiss()
                                        }
                                        HelperResizer.loadInterstitial(this@StartScreen)
                                        val intent: Intent =
                                            Intent(this@StartScreen, MainActivity::class.java)
                                        startActivity(intent)
                                    }
                                }
                            )
                        } else {
                            // Neither held nor loaded: either fullscreen_start is "11" or
                            // ads_loading_flg_all is not "1".
                            HelperResizer.loadInterstitial(this@StartScreen)
                            startActivity(
                                Intent(
                                    this@StartScreen,
                                    MainActivity::class.java
                                )
                            )
                        }
                    }
                } catch (e: Exception) {
                    // Exceptions thrown synchronously in the ad path end in plain navigation. Code
                    // inside the ad callbacks runs later, outside this try.
                    HelperResizer.loadInterstitial(this@StartScreen)
                    startActivity(
                        Intent(
                            this@StartScreen,
                            MainActivity::class.java
                        )
                    )
                }
            } else {
                // Odd tap count: no ad logic and no loadInterstitial call.
                startActivity(
                    Intent(
                        this@StartScreen,
                        MainActivity::class.java
                    )
                )
            }
            // Incremented after every accepted tap, whichever branch ran, so taps alternate
            // between the ad path and direct navigation unless start_avoid_flag is "0".
            startLoadAd++
        }

        // Creation button: same ad flow as the start button, targeting Creation, but only when
        // both storage permissions are granted.
        binding.creation.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // Without permission, the tap re-prompts and startLoadAd is not advanced, so denied
            // taps leave the ad/no-ad alternation unchanged.
            if (checkStoragePermission()) {

                if (start_avoid_flag == "0") {
                    startLoadAd = 0
                }
                if (startLoadAd % 2 == 0) {
                    try {
                        // Matches the start button's held-ad path, except that every navigation
                        // opens Creation; a change to the ad rules has to be repeated in both
                        // listeners to keep them consistent.
                        if (HelperResizer.interstitialAd != null && SplashActivity.fullscreen_start != "11") {
                            MyApplication.needToShow = true
                            HelperResizer.interstitialAd.setFullScreenContentCallback(object :
                                FullScreenContentCallback() {
                                override fun onAdDismissedFullScreenContent() {
                                    MyApplication.needToShow = false
                                    HelperResizer.ads_CountLeft += 1
                                    HelperResizer.loadInterstitial(this@StartScreen)
                                    val intent =
                                        Intent(this@StartScreen, Creation::class.java)
                                    startActivity(intent)
                                }

                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                    MyApplication.needToShow = false
                                    HelperResizer.loadInterstitial(this@StartScreen)
                                    val intent =
                                        Intent(this@StartScreen, Creation::class.java)
                                    startActivity(intent)
                                }

                                override fun onAdShowedFullScreenContent() {
                                    // Code to be executed when the interstitial ad is displayed.
                                    HelperResizer.interstitialAd = null
                                }
                            })
                            if (SystemClock.elapsedRealtime() - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap) {
                                if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                    HelperResizer.interstitialAd.show(this@StartScreen)
                                } else {
                                    MyApplication.needToShow = false
                                    HelperResizer.loadInterstitial(this@StartScreen)
                                    startActivity(
                                        Intent(
                                            this@StartScreen,
                                            Creation::class.java
                                        )
                                    )
                                }
                            } else {
                                HelperResizer.ads_CountLeft = 0
                                HelperResizer.oneMinAds_TimeLeft =
                                    SystemClock.elapsedRealtime()
                                HelperResizer.interstitialAd.show(this@StartScreen)
                            }
                        } else {
                            if (SplashActivity.fullscreen_start != "11" && SplashActivity.ads_loading_flg_all == "1") {
                                var pd = ProgressDialog(this@StartScreen)
                                pd.setCancelable(false)
                                pd.setMessage("Please Wait...")
                                if (SystemClock.elapsedRealtime() - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap) {
                                    if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                        pd.show()
                                    }
                                } else {
                                    pd.show()
                                }
                                InterstitialAd.load(
                                    this@StartScreen, SplashActivity.fullscreen_start,
                                    ConsentSDK.getAdRequest(this@StartScreen),
                                    object : InterstitialAdLoadCallback() {
                                        override fun onAdLoaded(interstitialAd1: InterstitialAd) {
                                            interstitialAd1.setFullScreenContentCallback(object :
                                                FullScreenContentCallback() {
                                                override fun onAdDismissedFullScreenContent() {
                                                    MyApplication.needToShow = false
                                                    HelperResizer.ads_CountLeft += 1
                                                    HelperResizer.loadInterstitial(this@StartScreen)
                                                    val intent: Intent =
                                                        Intent(this@StartScreen, Creation::class.java)
                                                    startActivity(intent)
                                                }

                                                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                    MyApplication.needToShow = false
                                                    HelperResizer.loadInterstitial(this@StartScreen)
                                                    val intent: Intent =
                                                        Intent(this@StartScreen, Creation::class.java)
                                                    startActivity(intent)
                                                }

                                                override fun onAdShowedFullScreenContent() {

                                                }
                                            })
                                            MyApplication.needToShow = true
                                            if (SystemClock.elapsedRealtime() - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap) {
                                                if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                                    interstitialAd1.show(this@StartScreen)
                                                } else {
                                                    MyApplication.needToShow = false
                                                    HelperResizer.loadInterstitial(this@StartScreen)
                                                    val intent: Intent =
                                                        Intent(this@StartScreen, Creation::class.java)
                                                    startActivity(intent)
                                                }
                                            } else {
                                                HelperResizer.ads_CountLeft = 0
                                                HelperResizer.oneMinAds_TimeLeft =
                                                    SystemClock.elapsedRealtime()
                                                interstitialAd1.show(this@StartScreen)
                                            }
                                            if (pd.isShowing) {
                                                pd.dismiss()
                                            }
                                        }

                                        override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                                            if (pd.isShowing) {
                                                pd.dismiss()
                                            }
                                            HelperResizer.loadInterstitial(this@StartScreen)
                                            val intent: Intent =
                                                Intent(this@StartScreen, Creation::class.java)
                                            startActivity(intent)
                                        }
                                    }
                                )
                            } else {
                                HelperResizer.loadInterstitial(this@StartScreen)
                                startActivity(
                                    Intent(
                                        this@StartScreen,
                                        Creation::class.java
                                    )
                                )
                            }
                        }
                    } catch (e: Exception) {
                        HelperResizer.loadInterstitial(this@StartScreen)
                        startActivity(
                            Intent(
                                this@StartScreen,
                                Creation::class.java
                            )
                        )
                    }
                } else {
                    startActivity(
                        Intent(
                            this@StartScreen,
                            Creation::class.java
                        )
                    )
                }
                startLoadAd++
            } else {
                requestPermission()
            }
        }

        // Share: debounced like the other buttons, then hands off to MyUtils.share_app with no ad
        // step.
        binding.share.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            MyUtils.share_app(this@StartScreen)
        }

        binding.rate.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // rate_app is built with this activity and null. FEATURE_NO_TITLE is requested before
            // show(), while the dialog's window features can still be set.
            val dialog = rate_app(this@StartScreen, null)
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
            dialog.show()
        }

        binding.privacy.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // The privacy screen opens with no ad step and without finishing this screen.
            startActivity(Intent(this@StartScreen, PrivacyPolicyActivity::class.java))
        }
    }

    /**
     * Back opens ExitActivity and finishes this screen, so it is removed from the back stack. A
     * press within 1000 ms of any accepted tap is ignored.
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return
        }
        mLastClickTime = SystemClock.elapsedRealtime()
        startActivity(Intent(this@StartScreen, ExitActivity::class.java))
        finish()
    }

    /**
     * Returns true only when both READ_EXTERNAL_STORAGE and WRITE_EXTERNAL_STORAGE are granted.
     * When no IPC call is being handled, checkCallingOrSelfPermission checks this app's own
     * grants.
     */
    private fun checkStoragePermission(): Boolean {


        val result: Int = checkCallingOrSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE)
        val result1: Int = checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED


    }

    /**
     * On API 23 and higher, both storage permissions are requested together under request code
     * 101. Below 23 the method does nothing, since those permissions are granted at install time
     * there.
     */
    private fun requestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(arrayOf(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE), 101)
        }


        }


    /**
     * Registers each asset view with the NativeAdView before loading, so populateNativeAdView can
     * read them back and cast them: headline and body to TextView, call-to-action to Button, icon
     * to ImageView, stars to RatingBar and advertiser to TextView.
     */
    private fun initNativeAdvanceAds() {
        binding.flNativeAds.visibility = View.GONE
        nativeAdView = binding.adView
        nativeAdView!!.headlineView = this.binding.adHeadline
        nativeAdView!!.bodyView = this.binding.adBody
        nativeAdView!!.callToActionView = this.binding.adCallToAction
        nativeAdView!!.iconView = this.binding.adIcon
        nativeAdView!!.starRatingView = this.binding.adStars
        nativeAdView!!.advertiserView = this.binding.adAdvertiser

        // Loading starts only after the views are bound, which the ad callback relies on.
        loadNativeAds()
    }

    private fun loadNativeAds() {
        // Video assets in the native ad start with sound on.
        val videoOptions = VideoOptions.Builder().setStartMuted(false).build()
        val adOptions = NativeAdOptions.Builder().setVideoOptions(videoOptions).build()
        val builder: AdLoader.Builder = AdLoader.Builder(this, SplashActivity.nativeid_start)
        // Each delivered ad reveals the frame and is drawn into the single nativeAdView, replacing
        // whatever it showed before.
        builder.forNativeAd { ad: NativeAd ->
            // Show the ad only once the loader has finished loading.
            if(!adLoader!!.isLoading){
                flNativeAds!!.visibility = View.VISIBLE
                populateNativeAdView(ad, nativeAdView!!)
            }
        }
        // A failed load is only logged, so the frame stays GONE as set in onCreate.
        builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                super.onAdFailedToLoad(loadAdError)
                Log.i("TAG", "onAdFailedToLoad: ")

            }
        }).withNativeAdOptions(adOptions)

        // adLoader is assigned before loadAd, so the callback's adLoader!! finds it set.
        adLoader = builder.build()
        adLoader!!.loadAd(ConsentSDK.getAdRequest(this))
    }

    /**
     * Copies the ad's text, icon, rating and advertiser into the views bound in
     * initNativeAdvanceAds and colors them from SplashActivity values. The ad is registered with
     * setNativeAd last, after every asset is filled.
     */
    private fun populateNativeAdView(
        nativeAd: NativeAd,
        adView: NativeAdView
    ) {
        // The video callback's onVideoEnd only calls super, so the end of a video triggers nothing
        // here.
        val vc = nativeAd.mediaContent.videoController

        vc.setVideoLifecycleCallbacks(object : VideoController.VideoLifecycleCallbacks() {
            override fun onVideoEnd() {
                super.onVideoEnd()

            }
        })


        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction

        (adView.headlineView as TextView).setTextColor(Color.parseColor(SplashActivity.nativeTextColor))
        (adView.bodyView as TextView).setTextColor(Color.parseColor(SplashActivity.nativeTextColor))
        // The text colors and the button background come from SplashActivity strings, which must
        // parse as colors.
        adView.callToActionView.setBackgroundColor(Color.parseColor(SplashActivity.nativeBtnColor))

        val icon = nativeAd.icon

        // A missing icon uses INVISIBLE, so its space is kept and the layout does not shift.
        if (icon == null) {
            adView.iconView.visibility = View.INVISIBLE
        } else {
            (adView.iconView as ImageView).setImageDrawable(
                icon.drawable
            )
            adView.iconView.visibility = View.VISIBLE
        }

        // starRating is a Double, converted to Float for the RatingBar. A missing rating hides the
        // bar but keeps its space.
        if (nativeAd.starRating == null) {
            adView.starRatingView.visibility = View.INVISIBLE
        } else {
            (adView.starRatingView as RatingBar).rating = nativeAd.starRating!!.toFloat()
            adView.starRatingView.visibility = View.VISIBLE
        }

        // A missing advertiser uses GONE, so unlike the icon and stars, that line collapses.
        if (nativeAd.advertiser == null) {
            adView.advertiserView.visibility = View.GONE
        } else {
            (adView.advertiserView as TextView).text = nativeAd.advertiser
            adView.advertiserView.visibility = View.VISIBLE
        }

        // Assign native ad object to the native view.
        adView.setNativeAd(nativeAd)
    }
}
