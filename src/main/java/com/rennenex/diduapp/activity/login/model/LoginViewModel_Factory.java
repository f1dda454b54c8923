/*
 * Builds LoginViewModel for Dagger. get() delegates to provideInstance, which asks repoProvider
 * for a LoginRepository on every call, so each get() yields a new view model. create wraps a
 * provider, and newLoginViewModel builds one from a repository that is already at hand.
 */
package com.rennenex.diduapp.activity.login.model;

import com.rennenex.diduapp.activity.login.repository.LoginRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<LoginRepository> repoProvider;

  public LoginViewModel_Factory(Provider<LoginRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public LoginViewModel get() {
    return provideInstance(repoProvider);
  }

  public static LoginViewModel provideInstance(Provider<LoginRepository> repoProvider) {
    return new LoginViewModel(repoProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<LoginRepository> repoProvider) {
    return new LoginViewModel_Factory(repoProvider);
  }

  public static LoginViewModel newLoginViewModel(LoginRepository repo) {
    return new LoginViewModel(repo);
  }
}
