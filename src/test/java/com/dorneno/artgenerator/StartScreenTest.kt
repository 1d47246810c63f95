/*
 * Drives StartScreen and the screens its buttons open under Robolectric, checking each button
 * mostly by the intent it starts. start() opens the screen, refuses the storage request it makes
 * at once and waits out the tap debounce; tapStart() then tells whether an interstitial ran by
 * whether HelperResizer.ads_CountLeft grew across one Start tap. Ad tests change SplashActivity's
 * unit ids and flags and StandIn.fill, which AppTest resets before each test.
 */
package com.dorneno.artgenerator

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.ImageView
import android.webkit.WebView
import com.google.android.gms.ads.MediaContent
import com.google.android.gms.ads.StandIn
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.nativead.NativeAd
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class StartScreenTest : AppTest() {

    private val askPermissions = "android.content.pm.action.REQUEST_PERMISSIONS"

    /** StartScreen as it opens: it asks for storage at once, and the user says no. */
    private fun start(): StartScreen = Robolectric.buildActivity(StartScreen::class.java).setup().get().also {
        // The permission request arrives as a started activity; answering it with RESULT_CANCELED
        // is the user's refusal.
        val ask = next(it)!!
        assertEquals(askPermissions, ask.action)
        shadowOf(it).receiveResult(ask, Activity.RESULT_CANCELED, Intent())
        // Without this wait the test's first tap would fall inside the 1000 ms debounce and be
        // ignored.
        pastDebounce()
    }

    @Test
    fun splashScreen_opensStartScreenAndCloses_butNotAfterBack() {
        val splash = Robolectric.buildActivity(SplashScreen::class.java).setup().get()
        assertEquals(StartScreen::class.java.name, opened(splash).component!!.className)
        assertTrue(splash.isFinishing)

        val left = Robolectric.buildActivity(SplashScreen::class.java).setup()
        left.get().onBackPressed()
        left.pause().stop().destroy()
        // Four seconds pass the splash's three-second wait, so a launch still queued would have
        // started by now.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertNull("Back within the three seconds", next(left.get()))
    }

    @Test
    fun start_opensMainActivity() {
        val screen = start()
        screen.binding.start.performClick()
        assertEquals(MainActivity::class.java.name, next(screen)!!.component!!.className)
    }

    @Test
    fun creations_asksForStorageWithoutIt_andOpensCreationWithIt() {
        val screen = start()
        screen.binding.creation.performClick()
        assertEquals(askPermissions, next(screen)!!.action)

        // Granting both storage permissions to the application makes the second tap open Creation
        // instead of asking again; the wait is needed because the first tap was just made.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        pastDebounce()
        screen.binding.creation.performClick()
        assertEquals(Creation::class.java.name, next(screen)!!.component!!.className)
    }

    @Test
    fun back_opensExitActivity() {
        val screen = start()
        screen.onBackPressed()
        assertEquals(ExitActivity::class.java.name, next(screen)!!.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun share_opensChooserWithStoreLink() {
        val screen = start()
        screen.binding.share.performClick()
        val chooser = next(screen)!!
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("details?id=com.dorneno.artgenerator"))
    }

    @Test
    fun privacy_loadsPrivacyLink() {
        val screen = start()
        screen.binding.privacy.performClick()
        // Built from the intent StartScreen started, so its extras reach the privacy screen.
        val page = Robolectric.buildActivity(PrivacyPolicyActivity::class.java, next(screen)).setup().get()
        assertEquals(app.getString(R.string.privacy_link), shadowOf(page.binding.webview as WebView).lastLoadedUrl)
    }

    @Test
    fun rateDialog_starsDecideStoreMailOrToast() {
        val screen = start()
        screen.binding.rate.performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog is rate_app && dialog.isShowing)
        val tap = { id: Int -> dialog.findViewById<ImageView>(id)!!.performClick() }
        // Submitting with no star shows a toast and opens nothing.
        tap(R.id.submit)
        assertEquals("Please Select at least one Star", ShadowToast.getTextOfLatestToast())
        assertNull(next(screen))

        // Two stars send the user to mail: a chooser wrapping a SENDTO intent with a mailto:
        // address, after which the dialog closes.
        tap(R.id.star2)
        tap(R.id.submit)
        val mail = next(screen)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals("mailto:", mail.data.toString())
        assertFalse(dialog.isShowing)

        // The same dialog is shown again to try a high rating.
        dialog.show()
        tap(R.id.star4)
        tap(R.id.submit)
        val store = next(screen)!!
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.dorneno.artgenerator", store.dataString)
    }

    /** Taps Start; true when an interstitial was shown (and closed) before MainActivity opened. */
    private fun tapStart(screen: StartScreen): Boolean {
        // Only a rise in the count marks an ad; a count reset to 0 at a new window reads as no ad.
        val before = HelperResizer.ads_CountLeft
        pastDebounce()
        screen.binding.start.performClick()
        // opened() idles the looper, so a shown ad's posted dismissal runs before MainActivity is
        // checked.
        assertEquals(MainActivity::class.java.name, opened(screen).component!!.className)
        return HelperResizer.ads_CountLeft > before
    }

    @Test
    fun interstitial_everyOtherTap_untilTheCapInItsWindow() {
        // Unit ids other than "11" let loadInterstitial and the Start tap use ads at all.
        SplashActivity.fullscreen_start = "ca-app-pub-3940256099942544/1033173712"
        SplashActivity.fullscreen_preload = "ca-app-pub-3940256099942544/1033173712"
        StandIn.fill = true
        // The interstitial is cached before the screen opens, so taps find one ready.
        HelperResizer.loadInterstitial(app)
        idleUntil { HelperResizer.interstitialAd != null }
        // A cap of two ads per window.
        HelperResizer.ads_CountGap = 2
        val screen = start()

        // With the reset's start_avoid_flag "1" the test expects an ad on every other tap: taps
        // one and three show ads, the count reaches 2, and tap five is refused by the cap.
        assertEquals(listOf(true, false, true, false, false), List(5) { tapStart(screen) })
        assertEquals("the cap holds at two ads in the window", 2L, HelperResizer.ads_CountLeft)

        // One full window of looper time passes, so the window holding the two ads is over.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(HelperResizer.oneMinAds_TimeGap))
        assertFalse(tapStart(screen))
        tapStart(screen)
        assertEquals("a new window starts with its count at 0, then this ad", 1L, HelperResizer.ads_CountLeft)
    }

    @Test
    fun interstitial_loadedOnDemand_whenNoneIsCached() {
        // Nothing is preloaded here, so the tap itself has to load an ad: with fill one shows
        // before MainActivity; without fill the tap goes straight on.
        SplashActivity.fullscreen_start = "ca-app-pub-3940256099942544/1033173712"
        SplashActivity.ads_loading_flg_all = "1"
        StandIn.fill = true
        assertTrue(tapStart(start()))
        StandIn.fill = false
        assertFalse("no fill: straight on", tapStart(start()))
    }

    @Test
    fun startAvoidFlagFromSettings_makesEveryTapEligible() {
        SplashActivity.fullscreen_start = "ca-app-pub-3940256099942544/1033173712"
        SplashActivity.ads_loading_flg_all = "1"
        // With start_avoid_flag "0" instead of "1", the alternation goes and both taps show an ad.
        SplashActivity.start_avoid_flag = "0"
        StandIn.fill = true
        val screen = start()
        assertEquals(listOf(true, true), List(2) { tapStart(screen) })
    }

    @Test
    fun nativeAd_hiddenWithoutFill_shownInTheServedColoursWithIt() {
        // Without fill the native ad's frame is hidden and takes no space.
        assertEquals("no fill", View.GONE, start().binding.flNativeAds.visibility)

        SplashActivity.nativeTextColor = "#1A237E"
        SplashActivity.nativeBtnColor = "#3949AB"
        StandIn.fill = true
        // A native ad with no icon, rating or advertiser, to see how StartScreen treats missing
        // parts.
        StandIn.nativeAd = object : NativeAd() {
            override fun getMediaContent() = MediaContent { VideoController() }
            override fun getHeadline() = "Paint anything"
            override fun getBody() = "Pictures from words"
            override fun getCallToAction() = "Install"
            override fun getIcon(): Image? = null
            override fun getStarRating(): Double? = null
            override fun getAdvertiser(): String? = null
        }
        val ad = start().binding
        assertEquals(View.VISIBLE, ad.flNativeAds.visibility)
        val text = Color.parseColor("#1A237E")
        assertEquals(listOf("Paint anything", "Pictures from words"), listOf(ad.adHeadline.text.toString(), ad.adBody.text.toString()))
        assertEquals(listOf(text, text), listOf(ad.adHeadline.currentTextColor, ad.adBody.currentTextColor))
        assertEquals("Install", ad.adCallToAction.text.toString())
        assertEquals(Color.parseColor("#3949AB"), (ad.adCallToAction.background as ColorDrawable).color)
        // The missing icon and stars keep their space (INVISIBLE), while the missing advertiser
        // gives its space up (GONE).
        assertEquals(View.INVISIBLE, ad.adIcon.visibility)
        assertEquals(View.INVISIBLE, ad.adStars.visibility)
        assertEquals(View.GONE, ad.adAdvertiser.visibility)
    }
}
