/*
 * Shows one saved image full screen. The header and back button are sized from the 1080-wide
 * design, and a banner ad is added to its container. Glide then loads the file named by the "path"
 * extra into the image view.
 */
package com.dorneno.artgenerator

import android.os.Bundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.ayoubfletcher.consentsdk.ConsentSDK
import com.bumptech.glide.Glide
import com.dorneno.artgenerator.databinding.ActivityPreviewScreenBinding
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import java.io.File

/** Shows one kept image, from the "path" extra. */
class PreviewScreen : AppCompatActivity() {
    lateinit var binding: ActivityPreviewScreenBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPreviewScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        HelperResizer.getheightandwidth(this)
        // 1080 x 150 with keepRatio: on a 720 px wide screen the header is 720 px wide and
        // 720*150/1080 = 100 px high.
        HelperResizer.setSize(binding.header, 1080, 150, true)
        HelperResizer.setSize(binding.back, 89, 89, true)

        val adView = AdView(this)
        adView.adUnitId = SplashActivity.banner_preview
        adView.setAdSize(AdSize.BANNER)
        binding.adviewcontainer.addView(adView)
        adView.loadAd(ConsentSDK.getAdRequest(this))

        binding.back.setOnClickListener {
            onBackPressed()
        }
        // If the extra is missing, toString() turns it into the text "null", so Glide is given a
        // file of that name rather than a null.
        Glide.with(this).load(File(intent.getStringExtra("path").toString())).into(binding.image)
    }
}
