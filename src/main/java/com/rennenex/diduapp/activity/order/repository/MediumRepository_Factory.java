/*
 * Creates MediumRepository objects from a DiduService provider and a Dispatchers provider. get()
 * delegates to provideInstance, which resolves both providers and passes the two results, in that
 * order, to the constructor. A new repository results from every call, while the providers decide
 * whether the service and dispatchers behind it are shared.
 */
package com.rennenex.diduapp.activity.order.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediumRepository_Factory implements Factory<MediumRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public MediumRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public MediumRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static MediumRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new MediumRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  /**
   * Keeps the providers without resolving them.
   */
  public static MediumRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new MediumRepository_Factory(serviceProvider, dispatchersProvider);
  }

  /**
   * Constructs straight from dependencies the caller already holds.
   */
  public static MediumRepository newMediumRepository(DiduService service, Dispatchers dispatchers) {
    return new MediumRepository(service, dispatchers);
  }
}
