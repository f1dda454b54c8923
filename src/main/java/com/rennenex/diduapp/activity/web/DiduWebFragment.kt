/*
 * Shows one H5 page from DiDuConstant.H5DOMAIN in a WebView and joins it to native screens.
 * initView reads the title and path arguments, sets up the WebView and its client, then loads the
 * first URL. The client sends the wallet recharge path to a native activity, and after each
 * finished page it pushes account config into the page. The page calls back through the DJSBridge
 * object to upload a picture or to go back. Going back goes through an EventBus event that
 * compares the first URL with the current one. Load errors, and a lost network on resume, open a
 * dialog to cancel, open settings or retry.
 */
package com.rennenex.diduapp.activity.web

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.usercenter.UserCenterRechargeActivity
import com.rennenex.diduapp.activity.web.entity.DiduAppConfigEntity
import com.rennenex.diduapp.activity.web.event.WebViewGoBackEvent
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.ActivityBox
import com.rennenex.diduapp.common.BaseAlbumFragment
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.oss.OssUploadEntity
import com.rennenex.diduapp.oss.OssViewModel
import com.rennenex.diduapp.util.common.initTitleBar
import com.google.gson.Gson

import kotlinx.android.synthetic.main.fragment_didu_webview.*

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class DiduWebFragment : BaseAlbumFragment() {

    companion object{
        private const val WEB_URL = "web_url"

        /**
         * Saves the title and the path in the arguments bundle, and initView reads both back from
         * there.
         */
        fun newInstance(context: Context, title: String, webUrl: String) : DiduWebFragment {
            val fragment = DiduWebFragment()
            fragment.arguments = bundleOf("title" to title, WEB_URL to webUrl)
            return fragment
        }
    }

    /**
     * Becomes true once any page finishes loading, which turns on the network check in onResume;
     * the check sets it back to false so the dialog opens only once until another page loads.
     */
    private var isAlreadyCreated = false

    private var webUrl: String = ""

    lateinit var mThis: Context
    /**
     * Starts as the first URL and is then replaced by each finished page's URL; goBack compares it
     * with mFirstUrl.
     */
    lateinit var mCurrentUrl: String
    private lateinit var mFirstUrl: String

    /**
     * onStart runs each time the fragment becomes visible again, and EventBus rejects a second
     * register call, hence the isRegistered check.
     */
    override fun onStart() {
        super.onStart()
        if (!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
    }

    override fun initView() {
        super.initView()
        llTitleBar.initTitleBar(this,true,arguments?.getString("title")?:"WebView H5")
        mThis = requireContext()
        webUrl = arguments?.getString(WEB_URL, "") ?: ""
        // Settings and client must be in place before loadUrl, so the first load already goes
        // through the routing, error handling and bridge below.
        initWebSetting()
        initWebClient()
        // The argument is a path appended to the domain, so "" loads the domain root.
        mFirstUrl = DiDuConstant.H5DOMAIN + webUrl
        mCurrentUrl = mFirstUrl
        webView.loadUrl(mCurrentUrl)


    }

    @SuppressLint("JavascriptInterface", "SetJavaScriptEnabled")
    private fun initWebSetting(){
        val webSettings = webView.settings
        webView.requestFocusFromTouch()
        webSettings.setJavaScriptEnabled(true)
        webSettings.setPluginState(WebSettings.PluginState.ON)
        webSettings.setUseWideViewPort(true)
        webSettings.setLoadWithOverviewMode(true)
        webSettings.setSupportZoom(false)
        webSettings.setDisplayZoomControls(false)
        webSettings.supportMultipleWindows()
        webSettings.setSupportMultipleWindows(true)
        webSettings.setDomStorageEnabled(true)
        webSettings.setDatabaseEnabled(true)
        //开启缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT)
        //设置缓存路径
        webSettings.setAppCacheEnabled(true)
        val appCacheDir: String = webView.context.cacheDir.absolutePath
        webSettings.setAppCachePath(appCacheDir)
        webSettings.setAllowFileAccess(true)
        webSettings.setNeedInitialFocus(true)
        webSettings.setLoadsImagesAutomatically(true)
        webSettings.setNeedInitialFocus(true)
        webSettings.setDefaultTextEncodingName("UTF-8")
        // javascriptInterface is a property initialised when the fragment is built, so it already
        // exists when initView reaches this point.
        val jsBridge = WebViewJavaScriptInterface()
        jsBridge.addJavaScriptInterface(javascriptInterface)
        webView?.addJavascriptInterface(jsBridge,"DJSBridge")
    }

    private fun initWebClient(){
        var isLoadUrl = false
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // Splits only the path part of the URL on the domain; a path like
                // "/user/wallet/chongzhi" that doesn't contain the domain gives one element, so
                // index 0 is used.
                val url = request?.url?.path?.split(DiDuConstant.H5DOMAIN)
                if (!url.isNullOrEmpty()){
                    // When the text starts with the domain, the split gives ["", rest], so the
                    // rest at index 1 is matched.
                    val index = if(url[0] == "" && url.size > 1) 1 else 0

                    when(url[index]){
                        "/user/other - 1" ->{//其他界面
                        }
                        "/user/wallet/chongzhi" ->{
                            Log.e("log_webViewTest", "加载原生页面")
                            // Returning true stops the WebView from loading the link and opens the
                            // native recharge screen in its place.
                            val intent = Intent(mThis,UserCenterRechargeActivity::class.java)
                            intent.putExtra("request_type",501)
                            startActivity(intent)
                            return true
                        }
                        else -> {
                            return super.shouldOverrideUrlLoading(view, request)
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            // The string overload is the one older WebView versions call; it applies the same
            // routing to the full URL, where "<domain>/user/wallet/chongzhi" splits to ["",
            // "/user/wallet/chongzhi"].
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                val urlPath = url?.trim()?.split(DiDuConstant.H5DOMAIN)
                if (!urlPath.isNullOrEmpty()){
                    val index = if(urlPath[0] == "" && urlPath.size > 1) 1 else 0
                    when(urlPath[index]){
                        "/user/other - 1" ->{//其他界面
                        }

                        "/user/wallet/chongzhi" ->{
                            Log.e("log_webViewTest", "shouldOverrideUrlLoading - old - 1")
                            Log.e("log_webViewTest", "加载原生页面")
                            val intent = Intent(mThis,UserCenterRechargeActivity::class.java)
                            intent.putExtra("request_type",501)
                            startActivity(intent)
                            return true
                        }
                        else ->{
                            Log.e("log_webViewTest","shouldOverrideUrlLoading - old - 3")
                            return super.shouldOverrideUrlLoading(view, url)
                        }
                    }
                }
                return super.shouldOverrideUrlLoading(view, url)
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                isLoadUrl = false
                isAlreadyCreated = true
                Log.e("log_webViewTest", "onPageFinished - url：$url")
                if (url != null){
                    // Keeps the URL that goBack checks to decide between going back in history and
                    // leaving the screen.
                    mCurrentUrl = url
                }
                val webTitle = view?.title
                if (webTitle?.isNotEmpty() == true){
                    // Uses the page's own title once it has one; otherwise the title from the
                    // arguments stays.
                    tv_commonHeardTitle.text = webTitle
                }
                // Posting runs the config push after this callback returns, on the UI thread that
                // evaluates JavaScript.
                webView.post(object : Runnable{
                    override fun run() {
                        dismissLoading()
                        //调用h5方法
                        loadAppConfig()
                    }

                })
            }

            override fun onReceivedError(

                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
                // A failed image or script leaves the page working; only the page itself failing is an error.
                if (request?.isForMainFrame == false) return

                // Hides the progress view, since onPageFinished may not be the path that ends this
                // load.
                dismissLoading()
                // 发生错误时的处理
                showErrorDialog("错误", "网络发生错误，请检查网络连接并重试！", requireContext())
            }
        }
    }


    fun dismissLoading(){
        webProgress.visibility = View.GONE
    }


    override fun onResume() {
        super.onResume()

        // Checks only after a page has loaded, so a network lost while away from the screen is
        // reported on return.
        if (isAlreadyCreated) {
            if (!isNetworkAvailable()) {
                // 如果页面已经被创建，且当前网络不可用，处理离开时的逻辑
                isAlreadyCreated = false
                showErrorDialog("错误", "网络发生错误，请检查网络连接并重试！", requireContext())
            }
        }
    }

    private fun isNetworkAvailable(): Boolean {
        val connectivityManager =
            activity?.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = connectivityManager.activeNetworkInfo
        // Counts a network that is still connecting as available.
        return networkInfo != null && networkInfo.isConnectedOrConnecting
    }


    //然后弹出dialog
    fun showErrorDialog(title: String, message: String,context: Context) {
        // Cancel ends the host activity, Settings opens the system settings and Retry recreates
        // the activity, which runs initView again and reloads the first URL.
        val builder = AlertDialog.Builder(context)
        builder.setTitle(title)
        builder.setMessage(message)
        builder.setNegativeButton("取消") { _, _ ->
            // 关闭当前页面
            activity?.finish()
        }
        builder.setNeutralButton("设置") { _, _ ->
            // 打开系统设置页面
            startActivity(Intent(Settings.ACTION_SETTINGS))
        }
        builder.setPositiveButton("重试") { _, _ ->
            // 重建当前页面
            activity?.recreate()
        }
        builder.create().show()
    }



    private val ossViewModel by lazy { getInjectViewModel(OssViewModel::class.java) }

    private fun isAppDomainUrl(url: String?): Boolean {
        if (url.isNullOrEmpty()) return false
        val target = Uri.parse(url)
        val base = Uri.parse(DiDuConstant.H5DOMAIN)
        return target.scheme != null && target.authority != null &&
                target.scheme.equals(base.scheme, true) &&
                target.authority.equals(base.authority, true)
    }

    // 加载配置信息到H5
    fun loadAppConfig() {
        // The token and uid are sent only to pages on the app's own domain.
        if (!isAppDomainUrl(webView?.url)) return
        val appConfigJson = AccountInfoManager.accountInfo?.let {
            DiduAppConfigEntity(it.utoken, it.uid)
        }
        // With no signed-in account the value is null, and Gson writes it as the text null, so the
        // page gets 'null'.
        val json = Gson().toJson(appConfigJson)

        // The JSON is passed as a single-quoted string argument to the page's getAppConfigInfo
        // function.
        webView?.loadUrl("javascript:getAppConfigInfo('$json')")
    }

    private val javascriptInterface = object : WebViewJavaScriptInterface.AbsJavaScriptInterface() {
        override fun uploadFile(type: String) {
            super.uploadFile(type)
            // Records the upload type before the picker dialog opens; the uploaded file comes back
            // through uploadSuccess.
            setOssUploadType(type)
            avatarChangeDialog.show(childFragmentManager)
        }

        override fun changeCache(map: Map<String, String>) {
            super.changeCache(map)
        }

        override fun toRoute(map: Map<String, String>) {
            super.toRoute(map)
        }

        override fun goBack() {
            super.goBack()
            // As the back key: back in the page history, or closes on the first page (on the UI thread)
            webView.post { EventBus.getDefault().post(WebViewGoBackEvent(mActivity)) }
        }

        override fun other(str: String) {
            super.other(str)
        }

    }

    /**
     * Builds the public URL from the upload result and hands it to the page as a one-item list.
     */
    override fun uploadSuccess(oss: OssUploadEntity) {
        val ossUrl = oss.urlHost + "/" + oss.objectKey + oss.style
        val json = mapOf("list" to arrayListOf(ossUrl))
        val pictureJson = Gson().toJson(json)
        webView?.loadUrl("javascript:getDictFromApp('$pictureJson')")
    }


    @Subscribe
    fun goBack(event: WebViewGoBackEvent){
        // Every web screen's fragment is registered; only the screen that asks goes back.
        if(event.activity != mActivity) return
        // On the first page there is no history left in this screen, so the activity goes to
        // ActivityBox.removeActivity instead of webView.goBack.
        if(mFirstUrl.trim() == mCurrentUrl.trim()){
            ActivityBox.removeActivity(event.activity)
        }else{
            webView.goBack()
        }

    }

    override fun getLayoutRes(): Int = R.layout.fragment_didu_webview
}
