/*
 * Runs SelectTheme's style grid and image creation against the test Server. create() opens the
 * screen with a prompt, taps a style row if one is given, and presses Create. The tests check
 * which style is highlighted and kept, and that prompt and style together produce the image
 * ShowImage opens and saves. They also check that a failure at any request closes the progress
 * dialog with a toast. A second create must reuse the stored token, and a loaded interstitial must
 * show before the image.
 */
package com.dorneno.artgenerator

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.dorneno.artgenerator.databinding.ThemeRowBinding
import com.dorneno.artgenerator.utils.SharePrefs
import android.Manifest
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.Server
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class SelectThemeTest : AppTest() {

    @Test
    fun tappedStyleTakesTheHighlightAndItsIdIsKept() {
        val screen = Robolectric.buildActivity(SelectTheme::class.java, Intent().putExtra("text", "a castle")).setup().get()
        val grid = screen.binding.themeRclv
        val highlight = ContextCompat.getDrawable(screen, R.drawable.select_img)!!.constantState
        // Before any tap, the kept id is 3 and row 0 carries the highlight.
        assertEquals("No Style is chosen at first", 3, screen.selectedTheme)
        assertEquals(highlight, ThemeRowBinding.bind(row(grid, 0)).mainBg.background.constantState)

        row(grid, 3).performClick()
        // The highlight moves only after the grid rebinds, so the looper runs until row 3's
        // background is the select_img drawable.
        idleUntil { ThemeRowBinding.bind(grid.getChildAt(3)).mainBg.background.constantState == highlight }
        assertEquals("Festival", ThemeRowBinding.bind(grid.getChildAt(3)).themeName.text)
        // Row 3 is Festival, with id 73. Row 0 loses the highlight and falls back to a plain
        // colour.
        assertEquals(73, screen.selectedTheme)
        assertTrue(ThemeRowBinding.bind(grid.getChildAt(0)).mainBg.background is ColorDrawable)
    }

    /** Opens SelectTheme with the prompt, taps the style in that row (if any), then Create. */
    private fun create(prompt: String, styleRow: Int? = null): SelectTheme {
        val screen = Robolectric.buildActivity(SelectTheme::class.java, Intent().putExtra("text", prompt)).setup().get()
        // With no styleRow, Create runs with the starting selection.
        styleRow?.let { row(screen.binding.themeRclv, it).performClick() }
        screen.binding.createImage.performClick()
        return screen
    }

    @Test
    fun create_opensShowImageWithTheImageMadeFromPromptAndStyle_andSavingKeepsIt() {
        val screen = create("a castle on a hill", 1)
        val started = opened(screen)
        assertEquals(ShowImage::class.java.name, started.component!!.className)
        val url = started.getStringExtra("image")!!
        assertTrue(url, url.startsWith("https://paint.api.wombo.ai/images/"))
        // The bytes at the returned URL must equal Server.paint for the same prompt and id 72, the
        // style in row 1. This proves both the prompt and the chosen style reached the request.
        assertArrayEquals("the Winter style, 72, and the prompt", Server.paint("a castle on a hill", 72), URL(url).readBytes())
        // SelectTheme must finish itself after starting ShowImage.
        assertTrue(screen.isFinishing)

        val show = Robolectric.buildActivity(ShowImage::class.java, started).setup().get()
        idleUntil { show.binding.image.drawable != null }
        show.binding.save.performClick()
        // Storage permissions are granted before Creation is built, and Creation must then list
        // the one saved file.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val creation = Robolectric.buildActivity(Creation::class.java).setup().get()
        assertEquals(1, creation.binding.creationRclv.adapter!!.itemCount)
    }

    @Test
    fun blankPrompt_showsTryAgainAndClosesTheDialog() {
        // The prompt is spaces only. The test waits for the toast, then expects the dialog closed
        // and no screen started.
        val screen = create("  ")
        idleUntil { ShadowToast.getTextOfLatestToast() == "Please Try again" }
        assertFalse(screen.progressDialog.isShowing)
        assertNull(next(screen))
    }

    @Test
    fun failedRequestAtAnyStep_closesTheDialogWithTryAgain() {
        // 0: the connection drops with no answer; else the HTTP status the service answers
        val faults = listOf("/v1/accounts:signUp" to 0, "/v1/accounts:lookup" to 0, "/api/v2/tasks" to 0,
            "/api/tasks/" to 0, "/v1/accounts:signUp" to 400, "/api/v2/tasks" to 401)
        for ((step, status) in faults) {
            Server.FAULTS.clear()
            Server.FAULTS[step] = status
            // TOKENTIME is reset to 0 before every round, so a token left from the previous round
            // is not reused.
            SharePrefs(app).putLong("TOKENTIME", 0)
            val screen = create("a lighthouse")
            idleUntil { !screen.progressDialog.isShowing }
            assertEquals("$step $status", "Please Try again", ShadowToast.getTextOfLatestToast())
            assertNull(next(screen))
            // Clears the toast, so the next round cannot pass on this round's text.
            ShadowToast.reset()
        }
    }

    @Test
    fun secondCreateWithinTheHour_reusesTheStoredToken() {
        // Counts sign-up requests in the server log. Only the difference is compared, so requests
        // from earlier tests don't matter.
        val signUps = { Server.LOG.count { it.contains("/v1/accounts:signUp") } }
        val before = signUps()
        opened(create("a red kite"))
        opened(create("a blue kite"))
        // Two creates must make only one sign-up, so the second create used the stored token.
        assertEquals(before + 1, signUps())
    }

    @Test
    fun interstitialThatLoads_showsBeforeTheImage() {
        // Sets a unit id other than "11" and turns fill on, so the interstitial can load.
        SplashActivity.fullscreen_select_theme = "ca-app-pub-3940256099942544/1033173712"
        SplashActivity.ads_loading_flg = "1"
        com.google.android.gms.ads.StandIn.fill = true
        assertEquals(ShowImage::class.java.name, opened(create("a quiet harbour")).component!!.className)
        // One shown ad moves ads_CountLeft from the reset value 0 to 1.
        assertEquals(1L, HelperResizer.ads_CountLeft)
    }
}
