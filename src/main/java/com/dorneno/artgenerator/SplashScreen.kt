package com.dorneno.artgenerator

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.dorneno.artgenerator.databinding.ActivitySplashScreenBinding

class SplashScreen : AppCompatActivity() {

    lateinit var binding: ActivitySplashScreenBinding
    private val handler = Handler()

    /**
     * CheckResult is suppressed because the Target returned by Glide's into() is not used.
     */
    @SuppressLint("CheckResult")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySplashScreenBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The flag is added after setContentView and hides the status bar for this window only.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        Glide.with(this).load(R.drawable.splash_gif).into(binding.gif)

        //open the start screen after a fixed delay
        handler.postDelayed({
            // finish() after starting StartScreen removes the splash from the back stack, so Back
            // does not return here.
            startActivity(Intent(this@SplashScreen, StartScreen::class.java))
            finish()
        }, 3000)

        //set height and width acording to device
        HelperResizer.getheightandwidth(this)
        HelperResizer.setSize(binding.splashLogo, 1080, 1031, true)
        HelperResizer.setSize(binding.splashTxt, 641, 245, true)
        HelperResizer.setSize(binding.gif, 500, 500, true)
    }

    // Leaving within the delay cancels it, so the start screen does not open after the user left.
    override fun onDestroy() {
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
