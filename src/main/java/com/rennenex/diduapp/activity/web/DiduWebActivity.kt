/*
 * Shows a web page inside a fragment. openWebActivity puts the URL and title into the intent, and
 * onCreate reads them back to build DiduWebFragment. Pressing back does not close the screen
 * directly. It posts an event on the default EventBus so that a subscriber decides what happens.
 */
package com.rennenex.diduapp.activity.web

import android.content.Context
import android.content.Intent
import android.os.Bundle

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.web.event.WebViewGoBackEvent
import com.rennenex.diduapp.common.BaseActivity

import org.greenrobot.eventbus.EventBus

class DiduWebActivity : BaseActivity() {
    companion object {
        private const val WEB_URL = "web_url"

        /**
         * 打开H5页面
         * @param context 上下文
         * @param title 标题
         * @param webUrl 需要打开的url地址
         */
        fun openWebActivity(
            context: Context,
            title: String,
            webUrl: String
        ) {
            val intent = Intent(context, DiduWebActivity::class.java)
            intent.putExtra(WEB_URL, webUrl)
            // The title key is a bare literal, so it must match the literal read in onCreate.
            intent.putExtra("title", title)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_didu_webview)
        // After recreation the fragment manager restores the existing fragment, so replacing it
        // again would reset the page.
        if (savedInstanceState == null) {
            // commitNow attaches the fragment synchronously before onCreate returns, with "WebView
            // H5" and an empty URL as defaults for missing extras.
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.container,
                    DiduWebFragment.newInstance(
                        this,
                        intent.getStringExtra("title") ?: "WebView H5",
                        intent.getStringExtra(WEB_URL) ?: ""
                    )
                )
                .commitNow()
        }
    }

    //防止WebView不能返回上一页
    override fun onBackPressed() {
        // super.onBackPressed is not called, so the activity stays open unless a
        // WebViewGoBackEvent subscriber finishes it.
        EventBus.getDefault()
            .post(WebViewGoBackEvent(this))
    }
}
