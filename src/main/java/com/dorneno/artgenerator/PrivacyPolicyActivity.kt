/*
 * Loads the privacy policy address from the string resources into the layout's WebView.
 */
package com.dorneno.artgenerator

import android.os.Bundle
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.dorneno.artgenerator.databinding.ActivityPrivacyPolicyBinding

/** Shows the privacy policy page, R.string.privacy_link. */
class PrivacyPolicyActivity : AppCompatActivity() {
    lateinit var binding: ActivityPrivacyPolicyBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPrivacyPolicyBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With a WebViewClient set, pages the user navigates to load inside this WebView instead
        // of being handed to a browser app.
        binding.webview.webViewClient = WebViewClient()
        binding.webview.loadUrl(getString(R.string.privacy_link))
    }
}
