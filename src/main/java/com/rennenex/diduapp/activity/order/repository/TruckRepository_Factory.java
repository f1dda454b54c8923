/*
 * Creates TruckRepository objects from a DiduService provider and a Dispatchers provider. get()
 * delegates to provideInstance, which resolves each provider once and hands both results to the
 * constructor. A new repository results from every call, and the providers decide whether the
 * underlying service is shared.
 */
package com.rennenex.diduapp.activity.order.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TruckRepository_Factory implements Factory<TruckRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public TruckRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public TruckRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static TruckRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new TruckRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  /**
   * Keeps the providers without resolving them.
   */
  public static TruckRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new TruckRepository_Factory(serviceProvider, dispatchersProvider);
  }

  /**
   * Constructs straight from dependencies the caller already holds.
   */
  public static TruckRepository newTruckRepository(DiduService service, Dispatchers dispatchers) {
    return new TruckRepository(service, dispatchers);
  }
}
