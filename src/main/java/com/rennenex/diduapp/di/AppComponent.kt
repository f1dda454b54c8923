/*
 * Root singleton Dagger graph. It is built with the Application bound as an instance, draws on
 * AndroidInjectionModule and AppModule, and fills DiDuApp's injected members.
 */
package com.rennenex.diduapp.di

import android.app.Application
import com.rennenex.diduapp.DiDuApp
import dagger.BindsInstance
import dagger.Component
import dagger.android.AndroidInjectionModule
import javax.inject.Singleton

@Singleton
@Component(
    modules = [
        AndroidInjectionModule::class,
        AppModule::class
    ]
)
interface AppComponent {
    @Component.Builder
    interface Builder {

        @BindsInstance
        fun application(application: Application): Builder

        fun build(): AppComponent
    }

    fun inject(app: DiDuApp)
}
