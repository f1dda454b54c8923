/*
 * Sets up the application process: on create it stores itself as the global instance, runs
 * dependency injection, then configures the image-loading HTTP client, the router and the push
 * service. The instance must be assigned first, because AppContext wraps the lateinit instance
 * when that object is first touched. Activities get their dependencies through activityInjector,
 * which hands Dagger the injected dispatcher.
 */
package com.rennenex.diduapp

import android.app.Activity
import android.content.ContextWrapper
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import com.alibaba.android.arouter.launcher.ARouter
import com.rennenex.diduapp.di.AppInjector
import com.rennenex.diduapp.glide.GlideInterceptor
import com.rennenex.diduapp.glide.OkHttpClientGlide
import com.rennenex.diduapp.util.common.PreferenceManager
import com.rennenex.diduapp.viewmodel.DiduViewModelFactory
import dagger.android.DispatchingAndroidInjector
import dagger.android.HasActivityInjector
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import okhttp3.OkHttpClient

class DiDuApp : MultiDexApplication(), HasActivityInjector {

    @Inject
    lateinit var factory: DiduViewModelFactory //全局ViewModel创建工厂

    @Inject
    lateinit var dispatchingAndroidInjector: DispatchingAndroidInjector<Activity> //activity构造注入器

    override fun onCreate() {
        super.onCreate()
        // Must come before AppInjector.init and any use of AppContext, otherwise reading the
        // lateinit instance throws.
        instance = this
        // Injection fills factory and dispatchingAndroidInjector, so neither may be read before
        // this call returns.
        AppInjector.init(this)
        initGlide()
        initARouter()
        initJPush()

    }

    private fun initJPush() {
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)
    }

    private fun initGlide() {
        val interceptor = GlideInterceptor()
        // Both timeouts are 10000 ms, that is 10 seconds, and every image request passes through
        // GlideInterceptor.
        OkHttpClientGlide.initClient(
            OkHttpClient.Builder()
                .connectTimeout(10000, TimeUnit.MILLISECONDS)
                .readTimeout(10000, TimeUnit.MILLISECONDS)
                .addInterceptor(interceptor)
                .build()
        )
    }

    private fun initARouter() {
        ARouter.init(this)
    }

    override fun activityInjector() = dispatchingAndroidInjector


    companion object {
        lateinit var instance: DiDuApp
        val preferenceManager by lazy { PreferenceManager() }
    }

    /**
     * Built on first access from instance, so it only works once onCreate has run.
     */
    object AppContext : ContextWrapper(instance)

}
