/*
 * Produces TruckViewModel objects: each get() pulls one TruckRepository from the provider and
 * builds a new view model around it.
 */
package com.rennenex.diduapp.activity.order.model;

import com.rennenex.diduapp.activity.order.repository.TruckRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TruckViewModel_Factory implements Factory<TruckViewModel> {
  private final Provider<TruckRepository> repoProvider;

  public TruckViewModel_Factory(Provider<TruckRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public TruckViewModel get() {
    return provideInstance(repoProvider);
  }

  public static TruckViewModel provideInstance(Provider<TruckRepository> repoProvider) {
    return new TruckViewModel(repoProvider.get());
  }

  /**
   * Stores the provider only; it is first queried in get().
   */
  public static TruckViewModel_Factory create(Provider<TruckRepository> repoProvider) {
    return new TruckViewModel_Factory(repoProvider);
  }

  /**
   * Uses a repository supplied directly by the caller.
   */
  public static TruckViewModel newTruckViewModel(TruckRepository repo) {
    return new TruckViewModel(repo);
  }
}
