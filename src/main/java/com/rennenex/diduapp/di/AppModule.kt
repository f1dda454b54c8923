/*
 * Supplies app-wide singletons: the DiduService built by ServiceFactory for
 * DiDuConstant.DOMAINNAME, the Context and a DefaultDispatchers. It pulls in the ViewModel map by
 * including ViewModelModule.
 */
package com.rennenex.diduapp.di

import android.content.Context
import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.api.ServiceFactory
import com.rennenex.diduapp.core.dispatch.DefaultDispatchers
import com.rennenex.diduapp.core.dispatch.Dispatchers
import dagger.Module
import dagger.Provides
import javax.inject.Singleton

@Module(includes = [
    ViewModelModule::class
])
class AppModule {

    @Singleton
    @Provides
    fun provideService(context: Context): DiduService {
        return ServiceFactory.createService(
            DiduService::class.java, DiDuConstant.DOMAINNAME)
    }


    @Singleton
    @Provides
    fun provideContext(): Context {
        // Context comes from DiDuApp.instance, not from the Application bound through
        // AppComponent's builder.
        return DiDuApp.instance
    }


    @Singleton
    @Provides
    fun provideDispatchers(): Dispatchers {
        return DefaultDispatchers()
    }
}
