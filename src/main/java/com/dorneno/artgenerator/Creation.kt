/*
 * Lists the image files saved in the folder named after the app in a two-column grid, with an
 * adaptive banner ad below it. onCreate only inflates the layout, sizes the header, back button
 * and empty-state image, and wires the back button. onResume re-reads the folder on every return
 * to the screen, builds a new adapter and shows the empty-state image when there are no files. The
 * adView1 field is shared state: once it is set, later resumes do not create another banner.
 */
package com.dorneno.artgenerator

import android.content.Context
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import com.ayoubfletcher.consentsdk.ConsentSDK
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.dorneno.artgenerator.adapter.CreationAdapter
import com.dorneno.artgenerator.databinding.ActivityCreationBinding
import com.dorneno.artgenerator.utils.MyUtils
import java.io.File

class Creation : AppCompatActivity() {
    lateinit var binding: ActivityCreationBinding
    /**
     * Replaced on every onResume; a null list is treated the same as an empty one.
     */
    var imageList: ArrayList<File>? = ArrayList()
    private var adContainerView: FrameLayout? = null
    private var adView1: AdView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        binding = ActivityCreationBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        HelperResizer.getheightandwidth(this)
        HelperResizer.setSize(binding.header, 1080, 150, true)
        HelperResizer.setSize(binding.back, 89, 89, true)
        HelperResizer.setSize(binding.txtnodata, 876, 866, true)

        binding.back.setOnClickListener {
            onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        // The folder is read here rather than in onCreate, so files added or removed on other
        // screens appear when the user comes back.
        this.imageList = MyUtils.getfolderdata(
            MyUtils.create_folder(
                resources.getString(R.string.app_name)
            )
        )
        // Stays null when the folder list is null, so the grid is given no adapter and shows
        // nothing.
        var c_adapter: CreationAdapter? = null
        if (imageList != null) {
            c_adapter = CreationAdapter(this, imageList!!)
        }

        // The banner is only loaded with four or more images, once; with fewer, the ad container is
        // left as the layout defines it.
        if(imageList!=null){
            if(imageList!!.size>=4 && adView1 == null){
                loadAdaptiveBanner()
            }
        }

        // Null and zero files both show the empty-state image; any file hides it.
        if (this.imageList != null && this.imageList!!.size != 0) {
            binding.txtnodata.visibility = View.GONE
        } else {
            binding.txtnodata.visibility = View.VISIBLE
        }
        // A new layout manager and adapter are set on each resume, which replaces the previous
        // list contents.
        binding.creationRclv.layoutManager = GridLayoutManager(this, 2)
        binding.creationRclv.adapter = c_adapter

    }

    /**
     * Makes the container visible, adds a new AdView to it, gives it the adaptive size, sizes
     * layAD to match and only then requests the ad, because the size and unit id must be set
     * before loadAd.
     */
    private fun loadAdaptiveBanner() {
        adContainerView = binding.adviewcontainer
        adContainerView?.visibility = View.VISIBLE
        adView1 = AdView(this)

        adView1!!.adUnitId = SplashActivity.banner_creation
        adContainerView?.addView(adView1)

        val adSize = adSize

        adView1!!.setAdSize(adSize)

        // The ad height is in dp, so it is converted. For example, 50 dp on a 440 dpi screen is 50
        // × 440 / 160 = 137.5, which truncates to 137 px.
        binding.layAD.layoutParams.height = convertDpToPixel(adSize.height.toFloat(),this).toInt()

        adView1!!.loadAd(ConsentSDK.getAdRequest(this))
    }

    /**
     * Scales by densityDpi over the 160 dpi baseline. For example, 480 dpi multiplies by 3, so 10
     * dp becomes 30 px.
     */
    fun convertDpToPixel(dp: Float, context: Context): Float {
        val resources = context.resources
        val metrics = resources.displayMetrics
        return dp * (metrics.densityDpi.toFloat() / DisplayMetrics.DENSITY_DEFAULT)
    }

    /**
     * The banner width is the screen width in dp. For example, 1080 px at density 2.75 gives 392
     * dp, which is passed to the adaptive size for the current orientation.
     */
    private val adSize: AdSize
        get() {
            val display = windowManager.defaultDisplay
            val outMetrics = DisplayMetrics()
            display.getMetrics(outMetrics)

            val widthPixels = outMetrics.widthPixels.toFloat()
            val density = outMetrics.density

            val adWidth = (widthPixels / density).toInt()
            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth)
        }
}
