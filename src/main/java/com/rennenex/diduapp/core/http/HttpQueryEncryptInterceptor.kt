/*
 * Signs each request sent to hosts matching DiDuConstant.DOMAIN. It merges fixed fields, the
 * signed-in account's uid and token, and the request's own query into one key-sorted map, joins it
 * into text, and hashes that with MD5Utils. The result is sent as "dikey" alongside the plain
 * fields, plus a session cookie. Requests to other hosts pass through untouched, and the instance
 * keeps no state between calls.
 */
package com.rennenex.diduapp.core.http

import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.util.common.MD5Utils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * 请求参数签名拦截器
 */
class HttpQueryEncryptInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        var request = chain.request()
        // A substring match, so any host whose name contains DiDuConstant.DOMAIN is signed.
        if (request.url().host().contains(DiDuConstant.DOMAIN)) {
            val userInfo = AccountInfoManager.accountInfo
            // Without an account, uid and utoken are empty strings, both in the signature and in
            // the URL.
            val uid = userInfo?.uid ?: ""
            val token = userInfo?.utoken ?: ""
            // Read once: the signed timestamp and the one sent must be the same.
            val timestamp = (System.currentTimeMillis() / 1000).toString()
            // A sorted map orders keys by String order. Adding page=1, for example, gives the
            // order dukey, from, page, timestamp, uid, utoken.
            val parameters = sortedMapOf(
                Pair("from", HTTP_FROM),
                Pair("timestamp", timestamp),
                Pair("dukey", DiDuConstant.MD5_KEY),
                Pair("uid", uid),
                Pair("utoken", token)
            )
            val queryParameterNames = request.url().queryParameterNames()
            // A query value with the same name replaces the default in the signature. Only the
            // first value of a repeated name is used, and names with no value are skipped.
            queryParameterNames.forEach { name ->
                request.url().queryParameter(name)?.let { parameters[name] = it }
            }
            // Values are joined without URL encoding. With no account, for example:
            // "dukey=<key>&from=2&timestamp=<seconds>&uid=&utoken=".
            val builder = StringBuilder()
            parameters.entries.forEachIndexed { i, (key, value) ->
                if (i == 0) {
                    builder.append("$key=$value")
                } else {
                    builder.append("&$key=$value")
                }
            }
            val md5 = MD5Utils.getMD5Str(builder.toString())
            // dukey goes into the signature but is removed from the sent URL; the other fields are
            // appended after the original query.
            val url = request.url()
                .newBuilder()
                .removeAllQueryParameters("dukey")
                .addQueryParameter("from", HTTP_FROM)
                .addQueryParameter("timestamp", timestamp)
                .addQueryParameter("uid", uid)
                .addQueryParameter("utoken", token)
                .addQueryParameter("dikey", md5)
                .build()
            // The session value from preferenceManager goes out as a Cookie header ending in a
            // semicolon.
            request = request.newBuilder()
                .url(url)
                .addHeader("Cookie", "${DiDuApp.preferenceManager.ciSession};")
                .build()
        }
        return chain.proceed(request)
    }

    companion object {
        private const val HTTP_FROM = "2"
        private const val MD5_KEY = "YOUR_MD5_KEY"
        fun newInstance(): HttpQueryEncryptInterceptor = HttpQueryEncryptInterceptor()
    }
}
