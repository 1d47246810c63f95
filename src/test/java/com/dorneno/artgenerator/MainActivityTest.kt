/*
 * Tests both ways MainActivity fills the prompt. Typing then pressing Next sends the text
 * unchanged to SelectTheme. Tapping a demo's Try button copies that demo's prompt into the field.
 */
package com.dorneno.artgenerator

import com.dorneno.artgenerator.databinding.DemoRclvLayoutBinding
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainActivityTest : AppTest() {

    @Test
    fun next_sendsTypedPromptToSelectTheme() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        screen.binding.prompt.setText("a red boat on a calm lake")
        screen.binding.next.performClick()
        val started = next(screen)!!
        assertEquals(SelectTheme::class.java.name, started.component!!.className)
        assertEquals("a red boat on a calm lake", started.getStringExtra("text"))
    }

    @Test
    fun demoTry_putsItsPromptIntoTheField() {
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Row 1 is the second demo. The expected text is read from getDemos(), so the test follows
        // any change to the list.
        DemoRclvLayoutBinding.bind(row(screen.binding.demoRclv, 1)).tryy.performClick()
        assertEquals(screen.getDemos()[1].str, screen.binding.prompt.text.toString())
    }
}
