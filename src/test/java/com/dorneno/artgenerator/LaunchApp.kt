package com.dorneno.artgenerator

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The start: does what a phone's launcher does. Launches the manifest's LAUNCHER activity, lets the
 * main looper run until StartScreen shows, and writes a PNG of each screen reached to target/screens/.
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
            var started: Intent? = null
            idleUntil(40_000) { next(screen).also { started = it } != null }
            screen = Robolectric.buildActivity(Class.forName(started!!.component!!.className) as Class<Activity>, started).setup().get()
        }
        idleUntil { screen.window.decorView.width > 0 }
        screenshot(screen, "StartScreen")
        assertEquals(StartScreen::class.java, screen.javaClass)
    }
}
