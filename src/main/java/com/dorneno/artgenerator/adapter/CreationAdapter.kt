/*
 * Shows saved image files in a RecyclerView and lets the user open, share or delete each one. Each
 * row loads its file with Glide, and tapping the row opens PreviewScreen with the file path as the
 * "path" extra. The share and delete buttons use one shared click timestamp, so a tap on either
 * button blocks both for a second. Deleting goes through a confirmation dialog, and the list entry
 * is removed only after the file is gone from disk.
 */
package com.dorneno.artgenerator.adapter

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.Window
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dorneno.artgenerator.HelperResizer
import com.dorneno.artgenerator.PreviewScreen
import com.dorneno.artgenerator.databinding.CreationRowBinding
import com.dorneno.artgenerator.databinding.DeleteDialogLayoutBinding
import java.io.File
import java.util.ArrayList

class CreationAdapter(val mContext: Context, val imageList: ArrayList<java.io.File>) :
    RecyclerView.Adapter<CreationAdapter.ThemeHolder>() {
    /**
     * Time of the last accepted share or delete tap, from SystemClock.elapsedRealtime. That clock
     * keeps counting through sleep and is not moved by wall-clock changes.
     */
    var mLastClickTime: Long = 0
    class ThemeHolder(val binding: CreationRowBinding) : RecyclerView.ViewHolder(binding.root)
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThemeHolder {
        val binding = CreationRowBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ThemeHolder(binding)
    }

    override fun onBindViewHolder(holder: ThemeHolder, position: Int) {
        Glide.with(mContext).load(imageList[position].path).into(holder.binding.image)
        holder.itemView.setOnClickListener {
            val intent = Intent(mContext, PreviewScreen::class.java)
            intent.putExtra("path", imageList[position].path)
            mContext.startActivity(intent)
        }
        //set height and width

        HelperResizer.setSize(holder.binding.mainBg, 500, 483, true)
        HelperResizer.setSize(holder.binding.share, 199, 106, true)
        HelperResizer.setSize(holder.binding.delete, 199, 106, true)
        HelperResizer.setSize(holder.binding.slide, 500, 126, true)

        //click listener for delete
        holder.binding.delete.setOnClickListener {
            // Debounce example: if the last accepted tap was at 5000 ms, a tap at 5600 ms gives
            // 600 < 1000 and is dropped, while a tap at 6000 ms goes through.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            deleteDialog(position)

        }

        holder.binding.share.setOnClickListener {
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
                return@setOnClickListener
            }
            mLastClickTime = SystemClock.elapsedRealtime()
            // Turns the file into a content URI through FileProvider. The authority string must
            // match the authority of a FileProvider declared for the app.
            var uri: Uri? = FileProvider.getUriForFile(
                mContext,
                mContext.packageName + ".fileProvider",
                imageList.get(position)
            )

            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "*/*"
            // These flags let the app that receives the share open the content URI.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            shareIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
            mContext.startActivity(shareIntent)
        }
    }

    override fun getItemCount(): Int {
        return imageList.size
    }


    /**
     * Returns true only when the file existed and was deleted. In that case the media scanner is
     * asked to rescan the path so media listings drop it. A missing file or a failed delete
     * returns false.
     */
    fun deletefile(context: Context, pathofdelete: String): Boolean {
        val file = File(pathofdelete)
        if (file.exists()) {
            val deleted = file.delete()
            if (deleted) {
                MediaScannerConnection.scanFile(context,
                    arrayOf(file.path), null,
                    null)
                return true
            }
        }
        return false
    }

    //delete dialog
    fun deleteDialog(pos: Int) {
        var binding = DeleteDialogLayoutBinding.inflate(LayoutInflater.from(mContext))
        var dialog = Dialog(mContext)
        // requestFeature has to run before setContentView, because the window throws once content
        // has been added.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        // The transparent window background means only the inflated layout's own background shows.
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        dialog.show()

        //set height and width
        HelperResizer.setSize(binding.bg, 908, 697, true)
        HelperResizer.setSize(binding.no, 313, 167, true)
        HelperResizer.setSize(binding.yes, 313, 167, true)


        binding.no.setOnClickListener {
            dialog.dismiss()
        }

        // delete file by getting path
        binding.yes.setOnClickListener {
            // The list entry is removed only if the file was actually deleted, which keeps the
            // list in step with the disk.
            if (deletefile(mContext, imageList.get(pos).absolutePath)) {
                imageList.removeAt(pos)
                // A full rebind is used instead of a single removal notice, so the click listeners
                // in every row pick up their shifted positions.
                notifyDataSetChanged()
            }
            dialog.dismiss()
        }
    }
}
