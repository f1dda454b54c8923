/*
 * Builds IndexViewModel instances from an IndexRepository provider. get() passes the provider to
 * provideInstance, which asks it for one repository per call, so each get() returns a new view
 * model. newIndexViewModel builds one from a repository already at hand.
 */
package com.rennenex.diduapp.activity.index.model;

import com.rennenex.diduapp.activity.index.repository.IndexRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IndexViewModel_Factory implements Factory<IndexViewModel> {
  private final Provider<IndexRepository> repoProvider;

  public IndexViewModel_Factory(Provider<IndexRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public IndexViewModel get() {
    return provideInstance(repoProvider);
  }

  public static IndexViewModel provideInstance(Provider<IndexRepository> repoProvider) {
    // Whether view models share a repository depends on how the provider is bound.
    return new IndexViewModel(repoProvider.get());
  }

  public static IndexViewModel_Factory create(Provider<IndexRepository> repoProvider) {
    return new IndexViewModel_Factory(repoProvider);
  }

  public static IndexViewModel newIndexViewModel(IndexRepository repo) {
    return new IndexViewModel(repo);
  }
}
