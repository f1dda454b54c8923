/*
 * Builds CommonRepository instances from two providers, one for the DiduService and one for
 * Dispatchers. get() passes both providers to provideInstance, which asks each for a value and
 * passes them to the constructor in that order. create wraps the providers in a factory, and
 * newCommonRepository skips them when both values are already in hand.
 */
package com.rennenex.diduapp.activity.common.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonRepository_Factory implements Factory<CommonRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public CommonRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public CommonRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static CommonRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    // The service is fetched before the dispatchers, and every call builds a new repository
    // object.
    return new CommonRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  public static CommonRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new CommonRepository_Factory(serviceProvider, dispatchersProvider);
  }

  public static CommonRepository newCommonRepository(DiduService service, Dispatchers dispatchers) {
    return new CommonRepository(service, dispatchers);
  }
}
