/*
 * Supplies UserCenterViewModel objects: every get() goes through provideInstance, which fetches a
 * UserCenterRepository from the provider and builds a new view model with it.
 */
package com.rennenex.diduapp.activity.usercenter.model;

import com.rennenex.diduapp.activity.usercenter.repository.UserCenterRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserCenterViewModel_Factory implements Factory<UserCenterViewModel> {
  private final Provider<UserCenterRepository> repoProvider;

  public UserCenterViewModel_Factory(Provider<UserCenterRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public UserCenterViewModel get() {
    return provideInstance(repoProvider);
  }

  public static UserCenterViewModel provideInstance(
      Provider<UserCenterRepository> repoProvider) {
    return new UserCenterViewModel(repoProvider.get());
  }

  /**
   * Only wraps the provider; no repository is fetched here.
   */
  public static UserCenterViewModel_Factory create(
      Provider<UserCenterRepository> repoProvider) {
    return new UserCenterViewModel_Factory(repoProvider);
  }

  /**
   * Skips the provider and uses the repository given.
   */
  public static UserCenterViewModel newUserCenterViewModel(UserCenterRepository repo) {
    return new UserCenterViewModel(repo);
  }
}
