/*
 * Shows a web page in-app, with its URL and header title taken from the launching intent's "url"
 * and "title" extras. The back icon closes the screen. A client on the WebView watches the load
 * and sets RESULT_OK for the caller when a page finishes and no error was reported before it.
 */
package com.galnotec.letsgoshopping.helpers

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import com.galnotec.letsgoshopping.R
import kotlinx.android.synthetic.main.activity_web_view_helper.*

class WebViewHelper : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view_helper)
        setup()
    }

    private fun setup() {
        tvTitle.text = intent.getStringExtra("title")
        ivBack.setOnClickListener(this)

        webView.webViewClient = object : WebViewClient() {
            // Never reset, so once any load error is reported no later page finish sets a result.
            var failed = false

            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                failed = true
            }

            // The page has been shown: a caller that asked for a result (the daily featured products) reveals the price
            override fun onPageFinished(view: WebView?, url: String?) {
                if (!failed) setResult(Activity.RESULT_OK)
            }
        }
        webView.settings.javaScriptEnabled = true
        // A missing "url" extra throws here through the non-null assertion.
        webView.loadUrl(intent.getStringExtra("url")!!)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                finish()
            }
        }
    }
}
