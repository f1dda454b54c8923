/*
 * Builds DiduViewModelFactory instances for Dagger. get() reads the map from ViewModel classes to
 * their providers out of the held provider and passes it to the constructor. The static create and
 * newDiduViewModelFactory methods reach the same result, one from a provider and the other from a
 * map that is already built.
 */
package com.rennenex.diduapp.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.internal.Factory;

import java.util.Map;

import javax.inject.Provider;

public final class DiduViewModelFactory_Factory implements Factory<DiduViewModelFactory> {
  private final Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider;

  public DiduViewModelFactory_Factory(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    this.creatorsProvider = creatorsProvider;
  }

  @Override
  public DiduViewModelFactory get() {
    // Each call reads the map again and makes a new DiduViewModelFactory, since nothing is cached
    // here.
    return provideInstance(creatorsProvider);
  }

  public static DiduViewModelFactory provideInstance(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    return new DiduViewModelFactory(creatorsProvider.get());
  }

  public static DiduViewModelFactory_Factory create(
      Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> creatorsProvider) {
    return new DiduViewModelFactory_Factory(creatorsProvider);
  }

  public static DiduViewModelFactory newDiduViewModelFactory(
      Map<Class<? extends ViewModel>, Provider<ViewModel>> creators) {
    return new DiduViewModelFactory(creators);
  }
}
