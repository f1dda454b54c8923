/*
 * Maps each Dispatchers role to the matching kotlinx.coroutines dispatcher; AppModule provides one
 * instance as an app-wide singleton.
 */
package com.rennenex.diduapp.core.dispatch

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.MainCoroutineDispatcher

class DefaultDispatchers : Dispatchers {
    /**
     * Using Main needs a main-thread dispatcher module on the classpath, or kotlinx.coroutines
     * throws.
     */
    override fun provideMain(): MainCoroutineDispatcher = kotlinx.coroutines.Dispatchers.Main

    override fun provideIO(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.IO

    override fun provideUnconfined(): CoroutineDispatcher =
        kotlinx.coroutines.Dispatchers.Unconfined

    override fun provideDefault(): CoroutineDispatcher = kotlinx.coroutines.Dispatchers.Default
}
