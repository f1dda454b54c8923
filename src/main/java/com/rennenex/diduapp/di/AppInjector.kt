/*
 * Builds the component with the application bound in, then injects the app's fields.
 */
package com.rennenex.diduapp.di

import com.rennenex.diduapp.DiDuApp

/**
 * 构建全局依赖图并注入DiDuApp
 */
object AppInjector {
    fun init(app: DiDuApp) {
        DaggerAppComponent.builder().application(app).build().inject(app)
    }
}
