/*
 * Shows an exit prompt with a five-star rating. Each star tap first clears all stars and then
 * fills stars up to the tapped one; one to three stars store rating 0, four or five store 1. OK
 * uses that value: 1 opens the app's store page, 0 composes a feedback mail and then resets the
 * stars, and -1 shows a toast asking for a star. Later and back both open StartScreen and close
 * this screen. The exit button finishes the task's activities behind a one-second tap guard.
 */
package com.dorneno.artgenerator

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.SystemClock
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.dorneno.artgenerator.databinding.ActivityExitBinding
import kotlin.system.exitProcess

class ExitActivity : AppCompatActivity() {
    private lateinit var binding: ActivityExitBinding
    /**
     * Time of the last accepted exit tap, in SystemClock.elapsedRealtime milliseconds.
     */
    private var mLastClickTime = 0L
    // -1: no star chosen, 0: low rating (feedback mail), 1: high rating (store page)
    private var rating = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        binding = ActivityExitBinding.inflate(
            layoutInflater
        )
        setContentView(binding.root)
        binding.btnExit.setOnClickListener {
            finishAffinity()
            try {
                exitProcess(0)
            } catch (ignored: Exception) {
            }
        }
        HelperResizer.getheightandwidth(this)
        HelperResizer.setSize(binding.popp, 1080, 631, true)
        HelperResizer.setSize(binding.r1, 117, 113, true)
        HelperResizer.setSize(binding.r2, 117, 113, true)
        HelperResizer.setSize(binding.r3, 117, 113, true)
        HelperResizer.setSize(binding.r4, 117, 113, true)
        HelperResizer.setSize(binding.r5, 117, 113, true)
        HelperResizer.setSize(binding.later, 312, 167, true)
        HelperResizer.setSize(binding.ok, 312, 167, true)
        HelperResizer.setSize(binding.btnExit, 526, 167, true)
        HelperResizer.setSize(binding.logo, 773, 813, true)
        binding.btnExit.setOnClickListener {
            // Taps less than 1000 ms apart are dropped. For example, taps at 5000 and 5600 ms
            // leave only the first one, because 600 < 1000.
            if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) return@setOnClickListener
            mLastClickTime = SystemClock.elapsedRealtime()
            // Closes this activity and the activities below it in the same task that share its
            // affinity.
            finishAffinity()
        }
        binding.later.setOnClickListener {
            startActivity(Intent(this@ExitActivity, StartScreen::class.java))
            finish()
        }
        binding.ok.setOnClickListener {
            // A high rating keeps its value after opening the store page, so pressing OK again
            // opens the page again.
            if (rating == 1) {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=$packageName")
                    )
                )
            } else if (rating == 0) {
                // ACTION_SENDTO with a mailto: URI limits handlers to mail apps; the address,
                // subject and body go in as extras.
                val intent = Intent(Intent.ACTION_SENDTO)
                intent.type = "text/plain"
                intent.data = Uri.parse("mailto:")
                val CONTACT_US_EMAIL_TO = arrayOf("feedback@contact.example")
                intent.putExtra(Intent.EXTRA_EMAIL, CONTACT_US_EMAIL_TO)
                intent.putExtra(Intent.EXTRA_SUBJECT, "Response For My Firewall Application")
                intent.putExtra(
                    Intent.EXTRA_TEXT, "Thank you For your Response. If you have Any Suggestion then You may type Here. \n"
                )

                // Restricts the intent to a single mail app package. If starting the chooser
                // throws ActivityNotFoundException, the user gets a toast instead of a crash.
                intent.setPackage("com.google.android.gm")
                try {
                    startActivity(Intent.createChooser(intent, "Send mail..."))
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(
                        this@ExitActivity,
                        "There are no email clients installed.",
                        Toast.LENGTH_SHORT
                    ).show()
                }

                // Cleared after the mail is started, so a later OK shows the "select a star" toast
                // until a star is tapped again.
                rating = -1
                disableAllStars()
            } else {
                Toast.makeText(this@ExitActivity, "Please Select at least one Star", Toast.LENGTH_SHORT)
                    .show()
            }
        }

        // Clearing all stars before filling lets a lower choice undo a higher one. For example,
        // tapping r5 and then r2 leaves r1 and r2 filled and rating 0.
        binding.r1.setOnClickListener {
            rating = 0
            disableAllStars()
            binding.r1.setImageResource(R.drawable.star_fill)
        }

        binding.r2.setOnClickListener {
            rating = 0
            disableAllStars()
            binding.r1.setImageResource(R.drawable.star_fill)
            binding.r2.setImageResource(R.drawable.star_fill)
        }

        binding.r3.setOnClickListener {
            rating = 0
            disableAllStars()
            binding.r1.setImageResource(R.drawable.star_fill)
            binding.r2.setImageResource(R.drawable.star_fill)
            binding.r3.setImageResource(R.drawable.star_fill)
        }

        binding.r4.setOnClickListener {
            rating = 1
            disableAllStars()
            binding.r1.setImageResource(R.drawable.star_fill)
            binding.r2.setImageResource(R.drawable.star_fill)
            binding.r3.setImageResource(R.drawable.star_fill)
            binding.r4.setImageResource(R.drawable.star_fill)
        }

        binding.r5.setOnClickListener {
            rating = 1
            disableAllStars()
            binding.r1.setImageResource(R.drawable.star_fill)
            binding.r2.setImageResource(R.drawable.star_fill)
            binding.r3.setImageResource(R.drawable.star_fill)
            binding.r4.setImageResource(R.drawable.star_fill)
            binding.r5.setImageResource(R.drawable.star_fill)
        }
    }

    /**
     * Resets only the star images; callers set or clear rating themselves.
     */
    private fun disableAllStars() {
        binding.r1.setImageResource(R.drawable.star_unfill)
        binding.r2.setImageResource(R.drawable.star_unfill)
        binding.r3.setImageResource(R.drawable.star_unfill)
        binding.r4.setImageResource(R.drawable.star_unfill)
        binding.r5.setImageResource(R.drawable.star_unfill)
    }

    /**
     * super is not called: like "later", back opens StartScreen and closes this screen.
     */
    override fun onBackPressed() {
        startActivity(Intent(this@ExitActivity, StartScreen::class.java))
        finish()
    }
}
