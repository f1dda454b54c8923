/*
 * Builds Retrofit service implementations that share one lazily created OkHttpClient, so every
 * service made here uses the same timeouts and interceptor chain.
 */
package com.rennenex.diduapp.api

import com.rennenex.diduapp.core.http.DiduRequestInterceptor
import com.rennenex.diduapp.core.http.HttpQueryEncryptInterceptor
import com.rennenex.diduapp.core.http.LoggerInterceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object ServiceFactory {

	/**
	 * 共享的 OkHttpClient，首次使用时创建
	 */
	val okHttpClient: OkHttpClient by lazy {
		val builder = OkHttpClient.Builder()
		builder.connectTimeout(15, TimeUnit.SECONDS)
		builder.readTimeout(15, TimeUnit.SECONDS)
		// Application interceptors run in the order they are added, so the logger sees each
		// request only after the encrypt and request interceptors have changed it.
		builder.addInterceptor(HttpQueryEncryptInterceptor.newInstance())
		builder.addInterceptor(DiduRequestInterceptor())
		builder.addInterceptor(LoggerInterceptor(LoggerInterceptor.Level.HEADERS))
		builder.build()
	}

	/**
	 * Builds a new Retrofit instance with Gson conversion on each call, and baseUrl must end in a
	 * slash or Retrofit throws.
	 */
	fun <T> createService(service: Class<T>, baseUrl: String): T {
		return Retrofit.Builder().baseUrl(baseUrl).client(okHttpClient)
			.addConverterFactory(GsonConverterFactory.create()).build().create(service)
	}
}
