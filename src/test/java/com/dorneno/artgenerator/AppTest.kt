package com.dorneno.artgenerator

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.RuntimeEnvironment
import com.google.android.gms.ads.StandIn
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** What the tests share: the stand-in servers up with no faults, ads reset to "no fill" and unit ids "11", and ways to let the main looper run. */
abstract class AppTest {
    val app: MyApplication get() = RuntimeEnvironment.getApplication() as MyApplication

    @Before
    fun standInsUp() {
        try {
            standin.Server.start(java.nio.file.Path.of("target/standin-trust.p12"), 443, 80)
        } catch (e: java.net.BindException) {
            // already up in this JVM, started from another sandbox's class loader
        }
    }

    @Before
    fun resetAds() {
        StandIn.fill = false
        StandIn.nativeAd = null
        SplashActivity.fullscreen_start = "11"
        SplashActivity.fullscreen_preload = "11"
        SplashActivity.fullscreen_select_theme = "11"
        SplashActivity.start_avoid_flag = "1"
        SplashActivity.select_avoid_flag = "1"
        HelperResizer.interstitialAd = null
        HelperResizer.ads_CountLeft = 0
        HelperResizer.ads_CountGap = 4
        HelperResizer.oneMinAds_TimeLeft = 0
        HelperResizer.oneMinAds_TimeGap = 60000
        MyApplication.needToShow = false
        standin.Server.FAULTS.clear()
    }

    /** Runs the main looper (its clock moving 100 ms a step) until cond holds, for at most timeoutMs of real time. */
    fun idleUntil(timeoutMs: Long = 20_000, cond: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!cond()) {
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMs ms" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
    }

    /** Lets the clock pass the screens' 1000 ms tap debounce. */
    fun pastDebounce() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))

    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity

    /** Runs the main looper until the activity starts another; that one's intent. */
    fun opened(activity: Activity, timeoutMs: Long = 20_000): Intent {
        var started: Intent? = null
        idleUntil(timeoutMs) { next(activity).also { started = it } != null }
        return started!!
    }

    fun row(list: RecyclerView, position: Int): View {
        idleUntil { list.childCount > position }
        return list.getChildAt(position)
    }

    fun creationsFolder(): File = File(android.os.Environment.getExternalStorageDirectory(), app.getString(R.string.app_name))

    /** A 96 x 96 PNG of one colour. */
    fun png(color: Int = 0xFF2962FF.toInt()): ByteArray {
        val bitmap = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
        return java.io.ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }.toByteArray()
    }

    fun screenshot(activity: Activity, name: String) {
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
