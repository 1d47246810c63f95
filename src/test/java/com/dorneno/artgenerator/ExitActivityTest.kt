/*
 * Checks ExitActivity's rating flow in one pass. OK with no star only shows a toast. Three stars
 * lead to a chooser that wraps a SENDTO intent. Five stars open the app's store page, and Later
 * starts StartScreen.
 */
package com.dorneno.artgenerator

import android.content.Intent
import android.view.ViewGroup
import com.dorneno.artgenerator.databinding.ActivityExitBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ExitActivityTest : AppTest() {

    @Test
    fun ok_starsDecideStoreMailOrToast_andLaterGoesBack() {
        val screen = Robolectric.buildActivity(ExitActivity::class.java).setup().get()
        // bind() on the content view's first child gives a binding over the same views the
        // activity inflated.
        val b = ActivityExitBinding.bind(screen.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0))
        b.ok.performClick()
        assertEquals("Please Select at least one Star", ShadowToast.getTextOfLatestToast())
        assertNull(next(screen))

        // next() removes the intent it returns, so each later check sees only what the latest
        // click started.
        b.r3.performClick()
        b.ok.performClick()
        // The started intent is a chooser, so the mail intent is read from its EXTRA_INTENT.
        assertEquals(Intent.ACTION_SENDTO, next(screen)!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.action)

        b.r5.performClick()
        b.ok.performClick()
        assertEquals("https://play.google.com/store/apps/details?id=com.dorneno.artgenerator", next(screen)!!.dataString)

        b.later.performClick()
        assertEquals(StartScreen::class.java.name, next(screen)!!.component!!.className)
    }
}
