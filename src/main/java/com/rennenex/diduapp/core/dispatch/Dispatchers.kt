/*
 * Supplies coroutine contexts by role; an implementation may return any context for each.
 */
package com.rennenex.diduapp.core.dispatch

import kotlin.coroutines.CoroutineContext

interface Dispatchers {
    fun provideMain(): CoroutineContext
    fun provideIO(): CoroutineContext
    fun provideUnconfined(): CoroutineContext
    fun provideDefault(): CoroutineContext
}
