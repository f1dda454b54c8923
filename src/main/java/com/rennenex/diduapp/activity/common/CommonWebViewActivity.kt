/*
 * Shows a page under DiDuConstant.H5DOMAIN in a WebView, with a title taken from the launching
 * intent, and offers cancel, settings or retry when loading fails. onCreate reads the extras
 * first, then sets up the WebView settings and client, and only then loads, so the first request
 * already uses them. isAlreadyCreated is shared between the client and onResume. It is set when a
 * page finishes, and onResume uses it to report a lost connection only after a page has been
 * shown, clearing it so that report appears once. Back presses walk the WebView history before
 * leaving the activity.
 */
package com.rennenex.diduapp.activity.common

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.KeyEvent
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AlertDialog
import com.rennenex.diduapp.R
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.BaseActivity
import kotlinx.android.synthetic.main.activity_common_web_view.*

class CommonWebViewActivity : BaseActivity() {
    private lateinit var mTitle: String
    private var mKey: String? = null

    private lateinit var mUrl: String
    private var webUrl = ""

    private var isAlreadyCreated: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_common_web_view)
        initData()
        initView()
    }

    private fun initData(){
        // Both extras are required: a missing title or url makes !! throw inside onCreate, and the
        // screen never opens.
        mTitle = intent.getStringExtra("title")!!
        mKey = "https://www.zhihu.com/"
        mUrl = intent.getStringExtra("url")!!
    }

    private fun initView(){
        lin_shi_title.text = mTitle
        // mUrl is a path appended to DiDuConstant.H5DOMAIN, not a full address.
        val url = DiDuConstant.H5DOMAIN + mUrl
        // Installing the client before loadUrl ensures the first load's errors already reach
        // showErrorDialog.
        initWebSetting()
        initWebClient()
        wv_context.loadUrl(url)
    }

    private fun initWebSetting() {
        val webSettings = wv_context.settings
        wv_context.requestFocusFromTouch()
        //允许执行js
        webSettings.javaScriptEnabled = true
        //启用插件
        webSettings.pluginState = WebSettings.PluginState.ON
        //支持viewport
        webSettings.useWideViewPort = true
        //设置缩放到适合页面的宽度
        webSettings.loadWithOverviewMode = true
        //设置不允许使用手势缩放
        webSettings.setSupportZoom(false)
        //设置不显示缩放按钮
        webSettings.displayZoomControls = false
        //设置页面自适应
        webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
        webSettings.supportMultipleWindows()
        //支持多窗口
        webSettings.setSupportMultipleWindows(true)
        //设置Dom 存储接口
        webSettings.domStorageEnabled = true
        //启用数据库
        webSettings.databaseEnabled = true
        //缓存
        webSettings.cacheMode = WebSettings.LOAD_DEFAULT
        // App cache files are kept under the app's own cache directory.
        webSettings.setAppCacheEnabled(true)
        webSettings.setAppCachePath(wv_context.context.cacheDir.absolutePath)
        webSettings.allowFileAccess = true
        webSettings.setNeedInitialFocus(true)
        // 设置需要自动加载图片
        webSettings.loadsImagesAutomatically = true
        webSettings.setNeedInitialFocus(true)
        webSettings.defaultTextEncodingName = "UTF-8"
    }

    /**
     * 添加webviewClient 监听接口
     */
    private fun initWebClient() {
        wv_context.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                Log.d("log_webViewTest", "***************dismissLoading-onPageFinished")
                isAlreadyCreated = true
            }

            // This fires for any failed request, subresources included; only the page itself
            // failing opens the dialog.
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // A null request still shows the dialog, because null == false is false and the
                // early return is skipped.
                if (request?.isForMainFrame == false) return
                Log.d("log_webViewTest", "***************dismissLoading-onReceivedError")
                showErrorDialog(
                    "错误1",
                    "网络发生错误，请检查网络连接并重试！1",
                    this@CommonWebViewActivity
                )
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Example: a page loads, the user leaves, the network drops and the user returns. The flag
        // is true and no network is found, so the dialog shows and the flag is cleared. A second
        // resume while still offline shows nothing until another page finishes.
        if (isAlreadyCreated && !isNetworkAvailable()) {
            isAlreadyCreated = false
            showErrorDialog(
                "错误2",
                "网络发生错误，请检查网络连接并重试！2",
                this@CommonWebViewActivity
            )
        }
    }

    /**
     * 检查网络是否可用
     *
     * @return 网络是否可用
     */
    private fun isNetworkAvailable(): Boolean{
        val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // isConnectedOrConnecting also counts a network that is still connecting as available, so
        // that state suppresses the dialog. No active network at all counts as unavailable.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // 返回键监听
        if (keyCode == KeyEvent.KEYCODE_BACK && wv_context.canGoBack()) {
            // Returning true consumes the back key, so the activity stays open while WebView
            // history remains. Only with no history left does the default handling close it.
            wv_context.goBack()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * 错误提示框
     */
    private fun showErrorDialog(
        title: String, message: String,
        context: Context
    ) {
        // Both callers pass this activity as the context, so the dialog belongs to its window.
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton("取消", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                // Cancel closes the whole activity, not just the dialog.
                finish()
            }
        })
        builder.setNeutralButton("设置", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                // The dialog closes and the activity stays underneath, so coming back from
                // settings runs onResume again.
                startActivity(Intent(Settings.ACTION_SETTINGS))
            }
        })
        builder.setPositiveButton("重试", object : DialogInterface.OnClickListener {
            override fun onClick(di: DialogInterface?, i: Int) {
                // recreate rebuilds the activity with the same intent, so onCreate runs again, the
                // page reloads from scratch and isAlreadyCreated starts false.
                recreate()
            }
        })
        builder.create().show()
    }
}
