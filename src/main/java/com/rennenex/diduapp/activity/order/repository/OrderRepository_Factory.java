/*
 * Creates OrderRepository objects from a DiduService provider and a Dispatchers provider. get()
 * delegates to provideInstance, which resolves each provider once and hands both results to the
 * constructor. A new repository results from every call, and the providers decide whether the
 * underlying service is shared.
 */
package com.rennenex.diduapp.activity.order.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderRepository_Factory implements Factory<OrderRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public OrderRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public OrderRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static OrderRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new OrderRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  /**
   * Keeps the providers without resolving them.
   */
  public static OrderRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new OrderRepository_Factory(serviceProvider, dispatchersProvider);
  }

  /**
   * Constructs straight from dependencies the caller already holds.
   */
  public static OrderRepository newOrderRepository(DiduService service, Dispatchers dispatchers) {
    return new OrderRepository(service, dispatchers);
  }
}
