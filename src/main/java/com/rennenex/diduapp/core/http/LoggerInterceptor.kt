/*
 * Logs OkHttp calls at a level fixed at construction. NONE passes the request on untouched;
 * otherwise one line goes out before chain.proceed and one after it, and HEADERS adds each side's
 * headers.
 */
package com.rennenex.diduapp.core.http

import com.rennenex.diduapp.util.Logger
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Logs each call: BASIC the request line and the response code, HEADERS also both header sets.
 */
class LoggerInterceptor(private val level: Level) : Interceptor {

    enum class Level {
        NONE,
        BASIC,
        HEADERS
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)

        Logger.INS.d(TAG, "--> ${request.method()} ${request.url()}")
        if (level == Level.HEADERS) Logger.INS.d(TAG, request.headers().toString())
        val response = chain.proceed(request)
        // Uses the response's own request url, which can differ from the one sent, for example
        // after a redirect.
        Logger.INS.d(TAG, "<-- ${response.code()} ${response.request().url()}")
        if (level == Level.HEADERS) Logger.INS.d(TAG, response.headers().toString())
        return response
    }

    companion object {
        private const val TAG = "LoggerInterceptor"
    }
}
