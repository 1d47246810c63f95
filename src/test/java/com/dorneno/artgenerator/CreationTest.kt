/*
 * Robolectric tests of the Creation screen against real files. Before each test, two 96 x 96 PNGs
 * are written to the creations folder, and open() builds the activity and moves the clock past the
 * tap debounce. The tests check the grid count and the no-data view. They also check that the
 * banner container keeps a single child across returns. Finally, they check that a row's tap,
 * delete and share buttons start PreviewScreen, remove the file only after Yes, and send a content
 * URI.
 */
package com.dorneno.artgenerator

import android.content.Intent
import android.net.Uri
import android.view.View
import com.dorneno.artgenerator.databinding.CreationRowBinding
import com.dorneno.artgenerator.databinding.DeleteDialogLayoutBinding
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CreationTest : AppTest() {
    private lateinit var kept: List<File>

    @Before
    fun keepTwoImages() {
        creationsFolder().mkdirs()
        // kept holds the File objects, so tests can delete them or compare their paths with intent
        // extras.
        kept = listOf("1.png", "2.png").map { File(creationsFolder(), it).apply { writeBytes(png()) } }
    }

    /**
     * Without pastDebounce, the first tap of a test could fall inside the debounce window and be
     * ignored.
     */
    private fun open(): Creation = Robolectric.buildActivity(Creation::class.java).setup().get().also { pastDebounce() }

    @Test
    fun grid_showsTheKeptFiles_orTheNoDataImage() {
        val screen = open()
        // Waits until the second row is laid out, so both files are bound before the count is
        // read.
        row(screen.binding.creationRclv, 1)
        assertEquals(2, screen.binding.creationRclv.adapter!!.itemCount)
        assertEquals(View.GONE, screen.binding.txtnodata.visibility)

        // After the files are deleted, a fresh activity is opened to show the empty state. The
        // first screen is not reused.
        kept.forEach { it.delete() }
        val empty = open()
        assertEquals(0, empty.binding.creationRclv.adapter!!.itemCount)
        assertEquals(View.VISIBLE, empty.binding.txtnodata.visibility)
    }

    @Test
    fun banner_withFourImages_staysOneAcrossReturns() {
        // Four images in all. After two stop-and-restart cycles, the container must be visible and
        // hold exactly one child, not one per resume.
        listOf("3.png", "4.png").forEach { File(creationsFolder(), it).writeBytes(png()) }
        val screen = Robolectric.buildActivity(Creation::class.java).setup()
        repeat(2) { screen.pause().stop().restart().start().resume() }
        assertEquals(View.VISIBLE, screen.get().binding.adviewcontainer.visibility)
        assertEquals(1, screen.get().binding.adviewcontainer.childCount)
    }

    @Test
    fun row_opensPreviewScreenWithItsPath() {
        val screen = open()
        row(screen.binding.creationRclv, 0).performClick()
        val started = next(screen)!!
        assertEquals(PreviewScreen::class.java.name, started.component!!.className)
        assertTrue(kept.map { it.path }.contains(started.getStringExtra("path")))
        // Building PreviewScreen from the started intent checks that it opens with that path
        // without throwing.
        Robolectric.buildActivity(PreviewScreen::class.java, started).setup()
    }

    @Test
    fun delete_asksThenRemovesTheFileAndItsRow() {
        val screen = open()
        val list = screen.binding.creationRclv
        val first = screen.imageList!![0]
        CreationRowBinding.bind(row(list, 0)).delete.performClick()
        // The dialog's views are bound through its root, R.id.bg, taken from the latest dialog
        // Robolectric recorded.
        val dialog = DeleteDialogLayoutBinding.bind(ShadowDialog.getLatestDialog().findViewById<View>(R.id.bg)!!)
        // No must leave the file in place.
        dialog.no.performClick()
        assertTrue(first.exists())

        // Without moving the clock, the second tap on delete would land inside the debounce window
        // and be ignored.
        pastDebounce()
        CreationRowBinding.bind(row(list, 0)).delete.performClick()
        DeleteDialogLayoutBinding.bind(ShadowDialog.getLatestDialog().findViewById<View>(R.id.bg)!!).yes.performClick()
        assertFalse(first.exists())
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        // The row disappears only after the main looper runs, so the test waits for that before
        // counting items.
        idleUntil { list.childCount == 1 }
        assertEquals(1, list.adapter!!.itemCount)
    }

    @Test
    fun share_sendsAContentUriOfTheFileProvider() {
        val screen = open()
        val file = screen.imageList!![0]
        CreationRowBinding.bind(row(screen.binding.creationRclv, 0)).share.performClick()
        val send = next(screen)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        val uri = send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The URI must use the fileProvider authority and the creations path, ending in the file's
        // name. The receiving app must also be granted read permission.
        assertEquals("content://com.dorneno.artgenerator.fileProvider/creations/${file.name}", uri.toString())
        assertTrue(send.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }
}
