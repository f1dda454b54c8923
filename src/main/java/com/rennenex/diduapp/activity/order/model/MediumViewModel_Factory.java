/*
 * Produces MediumViewModel objects: each get() pulls one MediumRepository from the provider and
 * builds a new view model around it.
 */
package com.rennenex.diduapp.activity.order.model;

import com.rennenex.diduapp.activity.order.repository.MediumRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MediumViewModel_Factory implements Factory<MediumViewModel> {
  private final Provider<MediumRepository> repoProvider;

  public MediumViewModel_Factory(Provider<MediumRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public MediumViewModel get() {
    return provideInstance(repoProvider);
  }

  public static MediumViewModel provideInstance(Provider<MediumRepository> repoProvider) {
    return new MediumViewModel(repoProvider.get());
  }

  /**
   * Stores the provider only; it is first queried in get().
   */
  public static MediumViewModel_Factory create(Provider<MediumRepository> repoProvider) {
    return new MediumViewModel_Factory(repoProvider);
  }

  /**
   * Uses a repository supplied directly by the caller.
   */
  public static MediumViewModel newMediumViewModel(MediumRepository repo) {
    return new MediumViewModel(repo);
  }
}
