package com.dorneno.artgenerator

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import androidx.core.content.ContextCompat
import com.dorneno.artgenerator.databinding.ThemeRowBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SelectThemeTest : AppTest() {

    @Test
    fun tappedStyleTakesTheHighlightAndItsIdIsKept() {
        val screen = Robolectric.buildActivity(SelectTheme::class.java, Intent().putExtra("text", "a castle")).setup().get()
        val grid = screen.binding.themeRclv
        val highlight = ContextCompat.getDrawable(screen, R.drawable.select_img)!!.constantState
        assertEquals("No Style is chosen at first", 3, screen.selectedTheme)
        assertEquals(highlight, ThemeRowBinding.bind(row(grid, 0)).mainBg.background.constantState)

        row(grid, 3).performClick()
        idleUntil { ThemeRowBinding.bind(grid.getChildAt(3)).mainBg.background.constantState == highlight }
        assertEquals("Festival", ThemeRowBinding.bind(grid.getChildAt(3)).themeName.text)
        assertEquals(73, screen.selectedTheme)
        assertTrue(ThemeRowBinding.bind(grid.getChildAt(0)).mainBg.background is ColorDrawable)
    }
}
