package com.dorneno.artgenerator

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.io.File

/**
 * The start: does what a phone's launcher does. Launches the manifest's LAUNCHER activity, lets the
 * main looper run until StartScreen shows, and writes a PNG of each screen reached to target/screens/.
 * The app's fixed servers are answered by the stand-ins in stubs/ (AppTest starts them).
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h740dp-xxhdpi")
class LaunchApp : AppTest() {

    @Test
    fun launch() {
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val launcher = app.packageManager.queryIntentActivities(main, 0).single().activityInfo.name
        var screen: Activity = Robolectric.buildActivity(Class.forName(launcher) as Class<Activity>, main).setup().get()
        while (screen !is StartScreen) {
            idleUntil(40_000) { screen.window.decorView.width > 0 }
            screenshot(screen, screen.javaClass.simpleName)
            val started = opened(screen, 40_000)
            screen = Robolectric.buildActivity(Class.forName(started.component!!.className) as Class<Activity>, started).setup().get()
        }
        idleUntil { screen.window.decorView.width > 0 }
        screenshot(screen, "StartScreen")
        assertEquals(StartScreen::class.java, screen.javaClass)

        // the served ad settings (stubs/artgenerator.txt) reached SplashActivity's values and "bdcPref"
        val served = File("stubs/artgenerator.txt").readText().split("#").associate { it.substringBefore("$").trim() to it.substringAfter("$").trim() }
        val prefs = app.getSharedPreferences("bdcPref", 0)
        assertEquals("#" + served["nativeBgColor"], SplashActivity.nativeBgColor)
        assertEquals("#" + served["nativeBgColor"], prefs.getString("nativeBgColor", null))
        assertEquals(served["fullscreen_start"], SplashActivity.fullscreen_start)
        assertEquals(served["fullscreen_start"], prefs.getString("fullscreen_start", null))
        assertEquals(served["ads_CountGap"]!!.toLong(), HelperResizer.ads_CountGap)
    }
}
