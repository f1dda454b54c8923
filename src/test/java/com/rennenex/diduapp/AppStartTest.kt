/*
 * Checks that the app's injected factory can build every view model bound in ViewModelModule, and
 * that there are ten such bindings.
 */
package com.rennenex.diduapp

import androidx.lifecycle.ViewModel
import com.rennenex.diduapp.di.ViewModelModule
import org.junit.Assert.assertTrue
import org.junit.Test

class AppStartTest : AppTest() {

    @Test
    fun appInjectsAFactoryThatMakesEveryViewModel() {
        // The first parameter type of each declared binding method is taken as the view model
        // class that method binds.
        val models = ViewModelModule::class.java.declaredMethods.map { it.parameterTypes[0] }
        assertTrue(models.size == 10)
        for (model in models) {
            @Suppress("UNCHECKED_CAST")
            assertTrue(model.isInstance(viewModel(model as Class<ViewModel>)))
        }
    }
}
