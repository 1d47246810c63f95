/*
 * Shows a generated image and saves it on request. Glide decodes the URL from the "image" extra
 * into a Bitmap, which is kept in the bitmap field and shown in the image view. The Save button
 * writes that same Bitmap as a PNG into the folder MyUtils.create_folder makes from the app name.
 * Until the load finishes, or after Glide clears it, the field is null and Save does nothing.
 */
package com.dorneno.artgenerator

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.ayoubfletcher.consentsdk.ConsentSDK
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.dorneno.artgenerator.databinding.ActivityShowImageBinding
import com.dorneno.artgenerator.utils.MyUtils
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.io.File
import java.io.FileOutputStream

/**
 * Shows the generated image from the "image" URL; Save keeps it in the creations folder, the one
 * Creation lists.
 */
class ShowImage : AppCompatActivity() {
    lateinit var binding: ActivityShowImageBinding
    /**
     * Shared between the Glide target and the Save listener. It is null until the image arrives.
     */
    private var bitmap: Bitmap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityShowImageBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        HelperResizer.getheightandwidth(this)
        HelperResizer.setSize(binding.header, 1080, 150, true)
        // 89 x 89 with keepRatio: on a 720 px wide screen this gives 720*89/1080 = 59 px (integer
        // division), and the height equals the width.
        HelperResizer.setSize(binding.back, 89, 89, true)

        val adView = AdView(this)
        adView.adUnitId = SplashActivity.banner_show_img
        adView.setAdSize(AdSize.BANNER)
        binding.adviewcontainer.addView(adView)
        adView.loadAd(ConsentSDK.getAdRequest(this))

        binding.back.setOnClickListener {
            onBackPressed()
        }

        // A CustomTarget is used instead of into(imageView) so the decoded Bitmap itself can be
        // kept for saving.
        Glide.with(this).asBitmap().load(intent.getStringExtra("image")).into(object : CustomTarget<Bitmap>() {
            override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                bitmap = resource
                binding.image.setImageBitmap(resource)
            }

            override fun onLoadCleared(placeholder: Drawable?) {
                // Drops the reference when Glide takes the Bitmap back, so Save never writes one
                // that Glide has reclaimed.
                bitmap = null
            }
        })

        binding.save.setOnClickListener {
            // A tap before the image is ready returns silently, with no toast.
            val image = bitmap ?: return@setOnClickListener
            val folder = MyUtils.create_folder(resources.getString(R.string.app_name))
            // The file is named from System.currentTimeMillis(). use() closes the stream even if
            // compress throws, but in that case the toast is not shown.
            FileOutputStream(File(folder, "${System.currentTimeMillis()}.png")).use {
                // PNG is lossless, so the quality value 100 has no effect and the pixels are
                // written unchanged.
                image.compress(Bitmap.CompressFormat.PNG, 100, it)
            }
            Toast.makeText(this, "Saved", Toast.LENGTH_SHORT).show()
        }
    }
}
