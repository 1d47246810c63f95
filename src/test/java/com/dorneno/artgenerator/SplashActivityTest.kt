package com.dorneno.artgenerator

import android.os.Looper
import android.widget.FrameLayout
import com.google.android.gms.ads.StandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import standin.Server
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest : AppTest() {

    @Test
    fun appOpenAdThatLoads_showsBeforeStartScreen() {
        // With fill on, StandIn posts each load's success to the main looper, and opened() idles
        // that looper until the splash starts its next screen.
        StandIn.fill = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(StartScreen::class.java.name, opened(splash).component!!.className)
        assertEquals("the served settings ask for the app-open ad on the splash", 1L, HelperResizer.ads_CountLeft)
    }

    @Test
    fun settingsServerError_stillOpensStartScreen() {
        // The splash must still reach StartScreen when the settings file is answered with 503.
        Server.FAULTS["/artgenerator.txt"] = 503
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        assertEquals(StartScreen::class.java.name, opened(splash).component!!.className)
    }

    @Test
    fun back_whileTheSplashWaits_opensNothingLater() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup()
        splash.get().onBackPressed()
        splash.pause().stop().destroy()
        splash.get().next() // the settings' answer, come after the user left
        // Forty seconds of looper time let any timer or answer still queued run; none may start a
        // screen after the splash is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(40))
        assertNull(next(splash.get()))
    }

    @Test
    fun appOpenAd_waitsWhileAnInterstitialIsDue() {
        StandIn.fill = true
        // The ad is loaded and cached first, so both show calls below find it available.
        app.appOpenAdManager.loadAd(app)
        idleUntil { app.appOpenAdManager.isAdAvailable() }
        val screen = Robolectric.buildActivity(StartScreen::class.java).setup().get()
        var done = 0
        // With needToShow set, the test expects the app-open ad to be skipped, the callback to run
        // at once and the ad to stay cached.
        MyApplication.needToShow = true
        app.showAdIfAvailable(screen) { done++ }
        assertEquals("skipped at once", 1, done)
        assertTrue(app.appOpenAdManager.isAdAvailable())

        MyApplication.needToShow = false
        // StandIn.show reports the ad as shown and only posts its dismissal, so the callback waits
        // for the looper to idle.
        app.showAdIfAvailable(screen) { done++ }
        assertEquals("on screen until the user closes it", 1, done)
        idleUntil { done == 2 }
    }

    @Test
    fun setSize_scalesFromThe1080WideDesign() {
        val screen = Robolectric.buildActivity(StartScreen::class.java).setup().get()
        val view = android.view.View(screen).apply { layoutParams = FrameLayout.LayoutParams(1, 1) }
        HelperResizer.getheightandwidth(screen)
        // 540 of 1080 is half the screen width; keepRatio makes the height width * 270 / 540,
        // which is half of that width.
        HelperResizer.setSize(view, 540, 270, true)
        assertEquals(HelperResizer.width / 2, view.layoutParams.width)
        assertEquals(view.layoutParams.width / 2, view.layoutParams.height)
        // Without keepRatio the height is screen height * 960 / 1920, half the screen height.
        HelperResizer.setSize(view, 540, 960, false)
        assertEquals(HelperResizer.height / 2, view.layoutParams.height)
    }
}
