/*
 * Routes JSON messages that a WebView page sends through postMessage to native handlers. Gson
 * parses each message into JSCallAnroidMethodParamsEntity, and switchMethod picks a handler by its
 * func name. The handler is called on the AbsJavaScriptInterface registered with
 * addJavaScriptInterface; until one is registered, every call is skipped.
 */
package com.rennenex.diduapp.activity.web

import android.util.Log
import android.webkit.JavascriptInterface
import com.rennenex.diduapp.activity.web.entity.JSCallAnroidMethodParamsEntity
import com.google.gson.Gson

/**
 * @Description:   JS交互工具类
 */
class WebViewJavaScriptInterface {

    /**
     * Subclasses override only the actions they handle. The default bodies just log under tag
     * log_webViewTest, and other does nothing.
     */
    abstract class AbsJavaScriptInterface {
        /**
         * H5调用了file file 选择功能
         */
        open fun uploadFile(type: String) {
            Log.e("log_webViewTest", "TODO:uploadFile-----${type}")
        }

        /**
         * H5调用了更换缓存功能
         */
        open fun changeCache(map: Map<String, String>) {
            Log.e("log_webViewTest", "TODO:changeCache-----${map}")
        }

        /**
         *  H5调用了路由功能，跳转页面
         */
        open fun toRoute(map: Map<String,String>) {
            Log.e("log_webViewTest", "TODO:toRoute-----${map}")
        }

        /**
         *  H5调用 返回H5上一层的功能
         */
        open fun goBack() {
            Log.e("log_webViewTest", "TODO:goBack")
        }

        /**
         *  H5调用 未知功能
         */
        open fun other(str:String) {

        }
    }

    private var javascriptInterface: AbsJavaScriptInterface? = null
    public fun addJavaScriptInterface(scriptInterface: AbsJavaScriptInterface) {
        this.javascriptInterface = scriptInterface
    }

    /**
     * This annotation is what lets page script call the method. WebView runs it on its own
     * background thread, not the main thread.
     */
    @JavascriptInterface
    fun postMessage(jsonStr: String?) {
        if (jsonStr == null || jsonStr == "")
            return
        val bean = Gson().fromJson(jsonStr, JSCallAnroidMethodParamsEntity::class.java)
        //  deal js param
        switchMethod(bean)
    }

    /**
     * 从entity 转换成 method信息
     */
    private fun switchMethod(params: JSCallAnroidMethodParamsEntity) {

        // Matching is exact and case-sensitive. Any other func reaches other with an empty string,
        // not the received name.
        when (params.func) {
            "uploadFile" -> {
                // For {"func":"uploadFile","params":{"name":"image"}} this calls
                // uploadFile("image"); with no name key, no handler is called.
                var type = params.params?.get("name")
                type?.let { javascriptInterface?.uploadFile(it) }
            }
            "changeCache" -> {
                javascriptInterface?.changeCache(params.params)
            }
            "toRoute" -> {
                javascriptInterface?.toRoute(params.params)
            }
            "goBack" -> {
                javascriptInterface?.goBack()
            }
            else -> javascriptInterface?.other("")
        }
    }
}
