/*
 * Lets the user pick an art style for a text prompt taken from the launching intent, runs an
 * image-generation request and opens ShowImage with the result. Tapping createImage either reuses
 * a stored identity token saved less than an hour ago or signs up again through Google's identity
 * toolkit. Both paths then run createLookUp, getId and genrateImage in that order, each step
 * started from the previous step's Retrofit callback. The steps share state through fields:
 * idToken, selectedTheme (set through onThemeClick) and searchText. Once the task completes, an
 * interstitial may be shown first, gated by counters and timestamps in HelperResizer and flags in
 * SplashActivity, before ShowImage is started and this activity finishes.
 */
package com.dorneno.artgenerator

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.util.DisplayMetrics
import android.util.Log
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.ayoubfletcher.consentsdk.ConsentSDK
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.dorneno.artgenerator.adapter.ThemeAdapter
import com.dorneno.artgenerator.databinding.ActivitySelectThemeBinding
import com.dorneno.artgenerator.interfaces.IdService
import com.dorneno.artgenerator.interfaces.IdentityService
import com.dorneno.artgenerator.interfaces.OnThemeClick
import com.dorneno.artgenerator.model.Demo_model
import com.dorneno.artgenerator.model.GenrateImage
import com.dorneno.artgenerator.model.GetIdBody
import com.dorneno.artgenerator.model.GetIdModel
import com.dorneno.artgenerator.model.IdentifyModel
import com.dorneno.artgenerator.model.InputSpec
import com.dorneno.artgenerator.model.ItemsViewModel
import com.dorneno.artgenerator.model.LookUpModel
import com.dorneno.artgenerator.utils.SharePrefs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Implements OnThemeClick so the theme grid built in onCreate can report the chosen style back to
 * this activity.
 */
class SelectTheme : AppCompatActivity(), OnThemeClick {

    lateinit var binding: ActivitySelectThemeBinding
    /**
     * Shared by the whole request chain: it is shown in the click handler and dismissed by
     * whichever callback ends the chain.
     */
    lateinit var progressDialog: ProgressDialog
    /**
     * Style id sent with the generation request. The default 3 matches the No Style entry, the
     * only entry getThemes creates with true, and onThemeClick overwrites it.
     */
    var selectedTheme = 3
    /**
     * Bearer token that createLookUp, getId and genrateImage read at call time. createIdentity or
     * withoutGetToken must set it before those steps run.
     */
    var idToken = ""
    val TAG = "MYTAG"

    /**
     * Prompt text sent unchanged as part of the generation request body.
     */
    var searchText = ""

    /**
     * Assigned only in the createImage click handler. createIdentity and withoutGetToken both read
     * it, so neither may run before a tap.
     */
    lateinit var sharePrefs: SharePrefs
    /**
     * Preference keys. TOKENTIME holds the time in milliseconds when the token was saved, and
     * TOKEN holds the token itself.
     */
    val TOKENTIME = "TOKENTIME"
    val TOKEN = "TOKEN"


    private var adContainerView: FrameLayout? = null
    private var adView1: AdView? = null
    /**
     * Counts completed generations in this instance and picks the ad flow on even values. It
     * starts at 0 for every new activity.
     */
    var selectLoadAd=0
    /**
     * Copied once when the activity is constructed, so later changes to the SplashActivity value
     * are not seen by this instance.
     */
    var select_avoid_flag=SplashActivity.select_avoid_flag

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySelectThemeBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Hides the status bar for this window.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)

        loadAdaptiveBanner();

        // If the extra is absent, Kotlin's toString on a null value yields the string "null",
        // which would then be sent as the prompt.
        searchText = intent.getStringExtra("text").toString()

        // Not cancellable, so the user cannot interrupt the chain; only the chain's own callbacks
        // close it.
        progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Please wait...")
        progressDialog.setCancelable(false)
        val themes = getThemes()

        val adapter = ThemeAdapter(this, themes, this)

        // Two-column grid of theme tiles.
        binding.themeRclv.layoutManager = GridLayoutManager(this, 2)
        binding.themeRclv.adapter = adapter

        HelperResizer.setSize(binding.createImage, 466, 172, true)
        HelperResizer.setSize(binding.header, 1080, 150, true)
        HelperResizer.setSize(binding.back, 89, 89, true)

        binding.back.setOnClickListener {
            onBackPressed()
        }

        binding.createImage.setOnClickListener {
            // Created on every tap, before any network call starts, because both token paths below
            // use this field.
            sharePrefs = SharePrefs(this)

            val tokenTime = sharePrefs.getLong(TOKENTIME)
            val currTime = System.currentTimeMillis()
            // Worked example: a token saved at 1,000,000 ms and a tap at 2,800,000 ms give a diff
            // of 1,800,000, under 3,600,000, so the token is reused. A tap at 4,700,000 gives
            // 3,700,000, so a new identity is created.
            val diff = currTime - tokenTime

            // The dialog cannot be cancelled. It is dismissed only when polling reaches the failed
            // or completed state, or when a request fails.
            progressDialog.show()

            // A stored token younger than one hour is reused
            if (diff < 3600000) {
                withoutGetToken()
            } else {
                createIdentity()
            }

        }


    }

    /**
     * Builds the fixed style list shown in the grid, in display order. Each entry pairs a drawable
     * and a label with an integer id. Only the first entry, id 3, is created with true, which
     * matches the default value of selectedTheme.
     */
    fun getThemes(): ArrayList<ItemsViewModel> {
        val data = ArrayList<ItemsViewModel>()

        data.add(ItemsViewModel(R.drawable.nostyle, "No Style", 3, true))
        data.add(ItemsViewModel(R.drawable.winter_72, "Winter", 72, false))
        data.add(ItemsViewModel(R.drawable.splatter_74, "Splatter", 74, false))
        data.add(ItemsViewModel(R.drawable.festive_73, "Festival", 73, false))
        data.add(ItemsViewModel(R.drawable.flora_68, "Flora", 68, false))
        data.add(ItemsViewModel(R.drawable.diorama_65, "Diorama", 65, false))
        data.add(ItemsViewModel(R.drawable.spectral_63, "Spectral", 63, false))
        data.add(ItemsViewModel(R.drawable.badtrip_57, "Bad Trip", 57, false))
        data.add(ItemsViewModel(R.drawable.cartoonist_58, "Cartoonist", 58, false))
        data.add(ItemsViewModel(R.drawable.hdr_52, "HDR", 52, false))
        data.add(ItemsViewModel(R.drawable.realistic_32, "Realistic", 32, false))
        data.add(ItemsViewModel(R.drawable.meme_44, "Meme", 44, false))
        data.add(ItemsViewModel(R.drawable.isometric_55, "Isometric", 55, false))
        data.add(ItemsViewModel(R.drawable.analogue_53, "Analogue", 53, false))
        data.add(ItemsViewModel(R.drawable.retrofuturism_54, "Retro-Futurism", 54, false))
        data.add(ItemsViewModel(R.drawable.paint_50, "Paint", 50, false))
        data.add(ItemsViewModel(R.drawable.polygon_49, "Polygon", 49, false))
        data.add(ItemsViewModel(R.drawable.gouache_48, "Gouache", 48, false))
        data.add(ItemsViewModel(R.drawable.comic_45, "Comic", 45, false))
        data.add(ItemsViewModel(R.drawable.lineart_47, "Line-Art", 47, false))
        data.add(ItemsViewModel(R.drawable.malevolent_40, "Malevolent", 40, false))
        data.add(ItemsViewModel(R.drawable.surreal_37, "Surreal", 37, false))
        data.add(ItemsViewModel(R.drawable.throwback_35, "Throwback", 35, false))
        data.add(ItemsViewModel(R.drawable.streetart_41, "Street Art", 41, false))
        data.add(ItemsViewModel(R.drawable.ghibli_22, "Ghibli", 22, false))
        data.add(ItemsViewModel(R.drawable.melancholic_28, "Melancholic", 28, false))
        data.add(ItemsViewModel(R.drawable.pandora_39, "Pandora", 39, false))
        data.add(ItemsViewModel(R.drawable.daydream_36, "Daydream", 36, false))
        data.add(ItemsViewModel(R.drawable.provenance_17, "Provenance", 17, false))
        data.add(ItemsViewModel(R.drawable.arcane_34, "Arcane", 34, false))
        data.add(ItemsViewModel(R.drawable.toasty_31, "Toasty", 31, false))
        data.add(ItemsViewModel(R.drawable.transitory_29, "Transitory", 29, false))
        data.add(ItemsViewModel(R.drawable.rose_gold_18, "Rose Gold", 18, false))
        data.add(ItemsViewModel(R.drawable.watercolor_16, "Wahter color", 16, false))
        data.add(ItemsViewModel(R.drawable.etching_14, "Etching", 14, false))
        data.add(ItemsViewModel(R.drawable.mystical_11, "Mystical", 11, false))
        data.add(ItemsViewModel(R.drawable.dark_fantasy_10, "Dark Fantasy", 10, false))
        data.add(ItemsViewModel(R.drawable.psychic_9, "Psychic", 9, false))
        data.add(ItemsViewModel(R.drawable.hd_7, "HD", 7, false))
        data.add(ItemsViewModel(R.drawable.vibrant_6, "Vibrant", 6, false))
        data.add(ItemsViewModel(R.drawable.fantasy_art_5, "Fantasy Art", 5, false))
        data.add(ItemsViewModel(R.drawable.steampunk_4, "Steampunk", 4, false))
        data.add(ItemsViewModel(R.drawable.festive_12, "Festive", 12, false))
        data.add(ItemsViewModel(R.drawable.lisa_21, "Psychedelic", 21, false))
        data.add(ItemsViewModel(R.drawable.synthwave_1, "Synthwave", 1, false))
        data.add(ItemsViewModel(R.drawable.ukiyoe_2, "Ukiyoe", 2, false))

        return data;
    }

    /**
     * Only records the id. Nothing is sent until getId builds the request, so a tap made before
     * getId runs still changes the style that is sent.
     */
    override fun onThemeClick(id: Int) {
        selectedTheme = id;
    }

    override fun onDemoClick(demoModel: Demo_model) {
        TODO("Not yet implemented")
    }

    /**
     * Signs up for a new identity token with the API_KEY string resource, saves the token and its
     * creation time, then continues with createLookUp. The coroutine only builds the service and
     * enqueues the call. Retrofit's enqueue is already asynchronous, and on Android it delivers
     * callbacks on the main thread, so the dialog and Toast calls in them run on that thread.
     */
    private fun createIdentity() {

        CoroutineScope(Dispatchers.IO).launch {
            val identityService = Retrofit.Builder().baseUrl("https://identitytoolkit.googleapis.com/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(IdentityService::class.java)

            val apiKey = resources.getString(R.string.API_KEY)

            identityService.createIdentity(apiKey)
                .enqueue(object : retrofit2.Callback<IdentifyModel> {
                    override fun onResponse(
                        call: Call<IdentifyModel>,
                        response: Response<IdentifyModel>
                    ) {
                        // A reply without a token (an HTTP error) ends as a failed request. The
                        // timestamp saved next is what the one-hour reuse check compares against.
                        idToken = response.body()?.idToken ?: return onFailure(call, Throwable("no idToken"))

                        sharePrefs.putLong(TOKENTIME, System.currentTimeMillis())

                        sharePrefs.putString(TOKEN, idToken)

                        // Passes the same service along so the lookup reuses this Retrofit
                        // instance.
                        createLookUp(identityService)
                    }

                    // Reached both on transport errors and, through the explicit call above, on
                    // replies without a token. The user must tap again to retry.
                    override fun onFailure(call: Call<IdentifyModel>, t: Throwable) {
                        Log.d("TAG", "onCreate:onErr  " + t.message)
                        progressDialog.dismiss()
                        Toast.makeText(this@SelectTheme, "Please Try again", Toast.LENGTH_SHORT).show()
                    }

                })


        }

    }

    /**
     * Reuse path. Called from the click handler on the main thread, it builds the identity
     * service, loads the saved TOKEN into idToken and goes straight to the lookup, skipping
     * sign-up.
     */
    private fun withoutGetToken() {
        val identityService = Retrofit.Builder().baseUrl("https://identitytoolkit.googleapis.com/")
            .addConverterFactory(GsonConverterFactory.create()).build()
            .create(IdentityService::class.java)

        idToken = sharePrefs.getString(TOKEN)
        createLookUp(identityService)

    }

    /**
     * Sends the API key and the current idToken to the lookup endpoint. The reply body is never
     * read: any HTTP reply, error statuses included, moves on to getId, and only a transport
     * failure ends the chain here.
     */
    fun createLookUp(identityService: IdentityService) {
        CoroutineScope(Dispatchers.IO).launch {
            val apiKey = resources.getString(R.string.API_KEY)

            identityService.createLookUp(apiKey, idToken).enqueue(object : Callback<LookUpModel> {
                override fun onResponse(call: Call<LookUpModel>, response: Response<LookUpModel>) {
                    getId()
                }

                override fun onFailure(call: Call<LookUpModel>, t: Throwable) {
                    Log.d("TAG", "onCreate:onErrLookup  " + t.message)
                    progressDialog.dismiss()
                    Toast.makeText(this@SelectTheme, "Please Try again", Toast.LENGTH_SHORT).show()
                }

            })
        }
    }

    /**
     * Starts a generation task on the image API, sending the token as a Bearer header and the
     * values of searchText and selectedTheme as they are at this moment. The returned task id and
     * the same IdService go to genrateImage for polling.
     */
    fun getId() {
        CoroutineScope(Dispatchers.IO).launch {
            val idService = Retrofit.Builder().baseUrl("https://paint.api.wombo.ai/api/")
                .addConverterFactory(GsonConverterFactory.create()).build()
                .create(IdService::class.java)
            idService.getId("Bearer $idToken",
                GetIdBody(InputSpec(10, searchText, selectedTheme), false)
            )
                .enqueue(object : Callback<GetIdModel> {
                    override fun onResponse(
                        call: Call<GetIdModel>,
                        response: Response<GetIdModel>
                    ) {
                        val id = response.body()
                        // A missing body or id (an HTTP error) ends as a failed request instead of
                        // starting a poll.
                        genrateImage(id?.id ?: return onFailure(call, Throwable("no task id")), idService)
                    }

                    // Covers transport errors and replies without a task id. Polling never starts
                    // in either case.
                    override fun onFailure(call: Call<GetIdModel>, t: Throwable) {
                        Log.d(TAG, "onFailure: " + t.message)
                        progressDialog.dismiss()
                        Toast.makeText(this@SelectTheme, "Please Try again", Toast.LENGTH_SHORT).show()
                    }

                })
        }
    }

    // Polls the generation task until it has failed or completed
    fun genrateImage(id: String, idService: IdService) {
        // Checks each reply. A failed state ends the chain, a completed state runs the ad and
        // navigation logic, and any other state asks for the same task again at once, with no
        // delay between polls.
        idService.genrateImage(id, "Bearer $idToken").enqueue(object : Callback<GenrateImage> {
            override fun onResponse(
                call: Call<GenrateImage>,
                response: Response<GenrateImage>
            ) {
                val image = response.body()

                // Kotlin's equals on a nullable String returns false when the receiver is null. A
                // reply without a body therefore matches neither state and is simply polled again.
                if (image?.state.equals("failed")) {
                    progressDialog.dismiss()
                    Toast.makeText(this@SelectTheme, "Please Try again", Toast.LENGTH_SHORT).show()
                } else if (image?.state.equals("completed")) {

                    // When the copied flag is "0", the counter is forced back to 0, so every
                    // completion takes the ad path.
                    if (select_avoid_flag.equals("0")) {
                        selectLoadAd = 0;
                    }

                    // Even counts (0, 2, 4) go through the ad flow. Odd counts skip to the plain
                    // navigation in the last else branch.
                    if (selectLoadAd % 2 == 0) {


                        try {
                            // Uses the interstitial cached in HelperResizer when there is one. The
                            // value "11" for the select-theme ad unit turns off both ad paths.
                            if (HelperResizer.interstitialAd != null && !SplashActivity.fullscreen_select_theme.equals("11")) {
                                // needToShow stays true from here until the ad is dismissed or
                                // fails to show, or the cap skips it. Each of those resets it
                                // before leaving this screen.
                                MyApplication.needToShow=true;
                                // Set before show so the dismiss, failure and showed events of the
                                // cached ad are handled here.
                                HelperResizer.interstitialAd!!.fullScreenContentCallback =
                                    object : FullScreenContentCallback() {
                                        override fun onAdDismissedFullScreenContent() {

                                            MyApplication.needToShow=false;

                                            // Only a dismissal counts toward the cap. A failure to
                                            // show does not increase ads_CountLeft.
                                            HelperResizer.ads_CountLeft += 1L
                                            HelperResizer.loadInterstitial(this@SelectTheme)


                                            val intent =
                                                Intent(this@SelectTheme, ShowImage::class.java)
                                            // A null result or null final value becomes the string
                                            // "null" through toString, and that string is what
                                            // ShowImage receives.
                                            intent.putExtra(
                                                "image", image?.result
                                                    ?.final.toString()
                                            )
                                            startActivity(intent)
                                            // Finishing removes this screen, so Back from
                                            // ShowImage does not return here. Every completion
                                            // route does the same.
                                            this@SelectTheme.finish()
                                        }

                                        override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                            MyApplication.needToShow=false;

                                            HelperResizer.loadInterstitial(this@SelectTheme)


                                            val intent =
                                                Intent(this@SelectTheme, ShowImage::class.java)
                                            intent.putExtra(
                                                "image", image?.result
                                                    ?.final.toString()
                                            )
                                            startActivity(intent)
                                            this@SelectTheme.finish()
                                        }

                                        override fun onAdShowedFullScreenContent() {
                                            // Clears the shared reference as soon as the ad is on
                                            // screen. A later completion then finds null and takes
                                            // the load-on-demand branch until something stores a
                                            // new ad there.
                                            HelperResizer.interstitialAd = null
                                        }
                                    }


                                // Frequency cap. While the window that started at
                                // oneMinAds_TimeLeft is still open, an ad shows only if fewer than
                                // ads_CountGap have been dismissed in it. For example, with a gap
                                // of 60000 ms and a cap of 2, a call at 10000 ms into the window
                                // with a count of 2 skips the ad, and a call at 70000 ms opens a
                                // new window.
                                if (SystemClock.elapsedRealtime()
                                    - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap
                                ) {
                                    if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                        HelperResizer.interstitialAd!!.show(this@SelectTheme)
                                    } else {
                                        // Cap reached inside the window: the ad is skipped and the
                                        // result opens directly.
                                        MyApplication.needToShow=false;

                                        HelperResizer.loadInterstitial(this@SelectTheme)


                                        val intent =
                                            Intent(this@SelectTheme, ShowImage::class.java)
                                        intent.putExtra(
                                            "image", image?.result
                                                ?.final.toString()
                                        )
                                        startActivity(intent)
                                        this@SelectTheme.finish()
                                    }
                                } else {
                                    // The window has expired: a new window starts now with the
                                    // count at 0, and dismissing this ad then brings the count to
                                    // 1.
                                    HelperResizer.ads_CountLeft = 0
                                    HelperResizer.oneMinAds_TimeLeft =
                                        SystemClock.elapsedRealtime()
                                    HelperResizer.interstitialAd!!.show(this@SelectTheme)
                                }
                            } else {
                                // No cached ad is available, so the decision depends on the
                                // SplashActivity flags.
                                if (!SplashActivity.fullscreen_select_theme.equals("11")) {
                                    // Loads an ad on demand only when this flag is "1". Otherwise
                                    // the result opens directly.
                                    if (SplashActivity.ads_loading_flg.equals("1")) {
                                        val mprogressDialog = ProgressDialog(this@SelectTheme)
                                        mprogressDialog.setCancelable(false)
                                        mprogressDialog.setMessage("Please Wait...")

                                        // The spinner appears only when the same cap check used
                                        // after loading would let the ad show. A load that will
                                        // end capped runs with no extra dialog.
                                        if (SystemClock.elapsedRealtime()
                                            - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap
                                        ) {
                                            if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                                mprogressDialog.show()
                                            }
                                        } else {
                                            mprogressDialog.show()
                                        }
                                        // Loads with the select-theme unit id and an ad request
                                        // from ConsentSDK. The callbacks below either show the ad
                                        // or go straight to the result.
                                        InterstitialAd.load(
                                            this@SelectTheme,
                                            SplashActivity.fullscreen_select_theme,
                                            ConsentSDK.getAdRequest(this@SelectTheme),
                                            object : InterstitialAdLoadCallback() {
                                                override fun onAdLoaded(interstitialAd: InterstitialAd) {


                                                    // This ad is never stored in HelperResizer, so its
                                                    // showed callback has nothing to clear.
                                                    interstitialAd.fullScreenContentCallback =
                                                        object : FullScreenContentCallback() {
                                                            override fun onAdDismissedFullScreenContent() {
                                                                MyApplication.needToShow=false;

                                                                HelperResizer.ads_CountLeft += 1L
                                                                HelperResizer.loadInterstitial(this@SelectTheme)

                                                                val intent =
                                                                    Intent(this@SelectTheme, ShowImage::class.java)
                                                                intent.putExtra(
                                                                    "image", image?.result
                                                                        ?.final.toString()
                                                                )
                                                                startActivity(intent)
                                                                this@SelectTheme.finish()
                                                            }

                                                            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                                                                MyApplication.needToShow=false;

                                                                HelperResizer.loadInterstitial(this@SelectTheme)

                                                                val intent =
                                                                    Intent(this@SelectTheme, ShowImage::class.java)
                                                                intent.putExtra(
                                                                    "image", image?.result
                                                                        ?.final.toString()
                                                                )
                                                                startActivity(intent)
                                                                this@SelectTheme.finish()

                                                            }

                                                            override fun onAdShowedFullScreenContent() {}
                                                        }

                                                    // Set only after the load succeeds. The capped
                                                    // branch below resets it before navigating.
                                                    MyApplication.needToShow=true;

                                                    if (SystemClock.elapsedRealtime()
                                                        - HelperResizer.oneMinAds_TimeLeft < HelperResizer.oneMinAds_TimeGap
                                                    ) {
                                                        if (HelperResizer.ads_CountLeft < HelperResizer.ads_CountGap) {
                                                            interstitialAd.show(
                                                                this@SelectTheme
                                                            )
                                                        }
                                                        else {
                                                            MyApplication.needToShow=false;
                                                            HelperResizer.loadInterstitial(this@SelectTheme)

                                                            val intent =
                                                                Intent(this@SelectTheme, ShowImage::class.java)
                                                            intent.putExtra(
                                                                "image", image?.result
                                                                    ?.final.toString()
                                                            )
                                                            startActivity(intent)
                                                            this@SelectTheme.finish()

                                                        }
                                                    } else {
                                                        // Same window reset as for the cached ad: the count
                                                        // returns to 0 and the window restarts at the
                                                        // current time.
                                                        HelperResizer.ads_CountLeft = 0
                                                        HelperResizer.oneMinAds_TimeLeft =
                                                            SystemClock.elapsedRealtime()
                                                        interstitialAd.show(this@SelectTheme)
                                                    }

                                                    // Runs after the cap branch, whether that branch
                                                    // showed the ad or navigated.
                                                    if (mprogressDialog.isShowing()) {
                                                        mprogressDialog.dismiss()
                                                    }
                                                }

                                                // A failed load still reaches ShowImage once the
                                                // spinner is gone.
                                                override fun onAdFailedToLoad(adError: LoadAdError) {
                                                    if (mprogressDialog.isShowing()) {
                                                        mprogressDialog.dismiss()
                                                    }
                                                    HelperResizer.loadInterstitial(this@SelectTheme)

                                                    val intent =
                                                        Intent(this@SelectTheme, ShowImage::class.java)
                                                    intent.putExtra(
                                                        "image", image?.result
                                                            ?.final.toString()
                                                    )
                                                    startActivity(intent)
                                                    this@SelectTheme.finish()

                                                }
                                            })
                                    } else {
                                        // On-demand loading is off, so no ad is shown.
                                        HelperResizer.loadInterstitial(this@SelectTheme)

                                        val intent =
                                            Intent(this@SelectTheme, ShowImage::class.java)
                                        intent.putExtra(
                                            "image", image?.result
                                                ?.final.toString()
                                        )
                                        startActivity(intent)
                                        this@SelectTheme.finish()

                                    }
                                } else {
                                    // The "11" value reaches here and skips every ad.
                                    HelperResizer.loadInterstitial(this@SelectTheme)

                                    val intent =
                                        Intent(this@SelectTheme, ShowImage::class.java)
                                    intent.putExtra(
                                        "image", image?.result
                                            ?.final.toString()
                                    )
                                    startActivity(intent)
                                    this@SelectTheme.finish()

                                }
                            }
                        } catch (e: Exception) {
                            // Only exceptions thrown synchronously in the try block land here, for
                            // example while setting the callback or calling show or load.
                            // Callbacks that run later are not covered. The fallback is plain
                            // navigation.
                            HelperResizer.loadInterstitial(this@SelectTheme)

                            val intent =
                                Intent(this@SelectTheme, ShowImage::class.java)
                            intent.putExtra(
                                "image", image?.result
                                    ?.final.toString()
                            )
                            startActivity(intent)
                            this@SelectTheme.finish()


                        }
                    }   else {
                            // Odd counter value: no ad step at all.
                            val intent = Intent(this@SelectTheme, ShowImage::class.java)
                            intent.putExtra("image", image?.result?.final.toString())
                            startActivity(intent)
                            this@SelectTheme.finish()
                    }
                    // Counted for every completion, whichever ad route ran.
                    selectLoadAd++
                    progressDialog.dismiss()
                    Log.d(TAG, "onResponse:final  " + image?.result?.final)
                } else {
                    // Calling itself here does not nest stack frames, because each call only
                    // enqueues and returns.
                    genrateImage(id, idService)
                }
                Log.d(TAG, "onResponse:state  " + image?.state)
            }

            // A transport error on any poll stops polling and drops the task id, so the user must
            // start over.
            override fun onFailure(call: Call<GenrateImage>, t: Throwable) {
                progressDialog.dismiss()
                Toast.makeText(this@SelectTheme, "Please Try again", Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * Builds the banner in code and sets its unit id and size before loadAd, which the ads SDK
     * requires. It then sizes layAD to the banner height in pixels so the layout reserves that
     * space.
     */
    private fun loadAdaptiveBanner() {
        adContainerView = binding.adviewcontainer
        adContainerView?.visibility = android.view.View.VISIBLE

        adView1 = AdView(this)
        adView1!!.adUnitId = SplashActivity.banner_select_theme
        adContainerView?.addView(adView1)
        // Each read of adSize recomputes the size from the current display metrics.
        adView1!!.setAdSize(adSize);
        binding.layAD.layoutParams.height = convertDpToPixel(
            adSize.height.toFloat(),
            this@SelectTheme
        ).toInt()
        adView1!!.loadAd(ConsentSDK.getAdRequest(this))
    }

    /**
     * Converts by the ratio of densityDpi to 160. For example, 50 dp at 420 dpi gives 50 × 2.625 =
     * 131.25 px, which the caller truncates to 131.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    // Anchored adaptive banner size for the full screen width
    private val adSize: AdSize
        get() {
            // getMetrics on the default display gives the display width in pixels and its density.
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)
            val density = outMetrics.density

            // Pixel width divided by density gives the width in dp, truncated. For example, 1080
            // px at density 2.625 is 411.4, so 411 dp.
            val adWidth = (outMetrics.widthPixels / density).toInt()

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }
}
