/*
 * Abstract Dagger module that declares no bindings.
 */
package com.rennenex.diduapp.di

import dagger.Module

@Module
abstract class ActivityModule
