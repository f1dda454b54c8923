/*
 * Looks up the requested class in the injected map by its exact key, so a subclass or superclass
 * of a bound type finds nothing and fails.
 */
package com.rennenex.diduapp.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider
import javax.inject.Singleton

/**
 * 全局ViewModel创建工厂：按类型从注入的Map中取出对应的Provider创建ViewModel
 */
@Singleton
class DiduViewModelFactory @Inject constructor(
    private val creators: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>
) : ViewModelProvider.Factory {

    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        val creator = creators[modelClass] ?: throw IllegalArgumentException("unknown model class $modelClass")
        // The cast is unchecked and relies on each key being bound to a provider of that same
        // class.
        return creator.get() as T
    }
}
