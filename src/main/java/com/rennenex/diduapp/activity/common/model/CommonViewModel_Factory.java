/*
 * Builds CommonViewModel instances from a CommonRepository provider. get() passes the provider to
 * provideInstance, which asks it for one repository per call, so each get() returns a new view
 * model. newCommonViewModel builds one from a repository already at hand.
 */
package com.rennenex.diduapp.activity.common.model;

import com.rennenex.diduapp.activity.common.repository.CommonRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CommonViewModel_Factory implements Factory<CommonViewModel> {
  private final Provider<CommonRepository> repoProvider;

  public CommonViewModel_Factory(Provider<CommonRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public CommonViewModel get() {
    return provideInstance(repoProvider);
  }

  public static CommonViewModel provideInstance(Provider<CommonRepository> repoProvider) {
    // Whether view models share a repository depends on how the provider is bound.
    return new CommonViewModel(repoProvider.get());
  }

  public static CommonViewModel_Factory create(Provider<CommonRepository> repoProvider) {
    return new CommonViewModel_Factory(repoProvider);
  }

  public static CommonViewModel newCommonViewModel(CommonRepository repo) {
    return new CommonViewModel(repo);
  }
}
