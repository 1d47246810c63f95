/*
 * Checks ShowImage's Save from load to file. A temporary one-colour PNG is opened through a file
 * URI and saved. The creations folder must then hold exactly one file, which decodes to 96 px wide
 * with the same colour at its centre.
 */
package com.dorneno.artgenerator

import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ShowImageTest : AppTest() {

    @Test
    fun save_keepsTheShownImageInTheCreationsFolder() {
        val source = File.createTempFile("generated", ".png").apply { writeBytes(png(0xFFFF6D00.toInt())) }
        // A file URI goes through the same Glide load as a downloaded image URL.
        val screen = Robolectric.buildActivity(ShowImage::class.java, Intent().putExtra("image", source.toURI().toString())).setup().get()
        idleUntil { screen.binding.image.drawable != null }
        screen.binding.save.performClick()
        assertEquals("Saved", ShadowToast.getTextOfLatestToast())
        val saved = creationsFolder().listFiles()!!.single()
        val bitmap = saved.readBytes().let { android.graphics.BitmapFactory.decodeByteArray(it, 0, it.size) }
        assertEquals(96, bitmap.width)
        // The centre pixel must match exactly, since saving as PNG changes no pixel values.
        assertEquals(0xFFFF6D00.toInt(), bitmap.getPixel(48, 48))
    }
}
