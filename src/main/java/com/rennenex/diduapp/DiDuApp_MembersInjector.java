/*
 * Fills the two injectable fields of a DiDuApp instance from the providers this injector holds.
 * injectMembers asks each provider for one value at injection time and hands it to a static
 * setter: the dispatching injector first, then the view-model factory. The static setters can also
 * be called directly with values already in hand, bypassing the providers.
 */
package com.rennenex.diduapp;

import android.app.Activity;

import com.rennenex.diduapp.viewmodel.DiduViewModelFactory;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;

import javax.inject.Provider;

public final class DiDuApp_MembersInjector implements MembersInjector<DiDuApp> {
  private final Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider;

  private final Provider<DiduViewModelFactory> factoryProvider;

  public DiDuApp_MembersInjector(
      Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider,
      Provider<DiduViewModelFactory> factoryProvider) {
    this.dispatchingAndroidInjectorProvider = dispatchingAndroidInjectorProvider;
    this.factoryProvider = factoryProvider;
  }

  public static MembersInjector<DiDuApp> create(
      Provider<DispatchingAndroidInjector<Activity>> dispatchingAndroidInjectorProvider,
      Provider<DiduViewModelFactory> factoryProvider) {
    return new DiDuApp_MembersInjector(dispatchingAndroidInjectorProvider, factoryProvider);
  }

  @Override
  public void injectMembers(DiDuApp instance) {
    // Both providers are queried at the moment of injection, so the app keeps whatever each
    // returns right then.
    injectDispatchingAndroidInjector(instance, dispatchingAndroidInjectorProvider.get());
    injectFactory(instance, factoryProvider.get());
  }

  public static void injectDispatchingAndroidInjector(DiDuApp instance,
      DispatchingAndroidInjector<Activity> dispatchingAndroidInjector) {
    // Assigns the field directly rather than through a setter, so DiDuApp must keep this field
    // visible to its own package.
    instance.dispatchingAndroidInjector = dispatchingAndroidInjector;
  }

  public static void injectFactory(DiDuApp instance, DiduViewModelFactory factory) {
    instance.factory = factory;
  }
}
