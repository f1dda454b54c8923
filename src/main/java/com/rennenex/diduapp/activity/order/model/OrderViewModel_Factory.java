/*
 * Builds OrderViewModel for Dagger. get() delegates to provideInstance, which asks repoProvider
 * for an OrderRepository on every call, so each get() yields a new view model. create wraps a
 * provider, and newOrderViewModel builds one from a repository that is already at hand.
 */
package com.rennenex.diduapp.activity.order.model;

import com.rennenex.diduapp.activity.order.repository.OrderRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrderViewModel_Factory implements Factory<OrderViewModel> {
  private final Provider<OrderRepository> repoProvider;

  public OrderViewModel_Factory(Provider<OrderRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public OrderViewModel get() {
    return provideInstance(repoProvider);
  }

  public static OrderViewModel provideInstance(Provider<OrderRepository> repoProvider) {
    return new OrderViewModel(repoProvider.get());
  }

  public static OrderViewModel_Factory create(Provider<OrderRepository> repoProvider) {
    return new OrderViewModel_Factory(repoProvider);
  }

  public static OrderViewModel newOrderViewModel(OrderRepository repo) {
    return new OrderViewModel(repo);
  }
}
