/*
 * Builds LoginRepository objects from a DiduService provider and a Dispatchers provider. get()
 * forwards to provideInstance, which takes one value from each provider and passes both to the
 * constructor. Each call therefore yields a new repository, while the provider decides whether the
 * service it supplies is shared.
 */
package com.rennenex.diduapp.activity.login.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginRepository_Factory implements Factory<LoginRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public LoginRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public LoginRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static LoginRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new LoginRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  /**
   * Only stores the two providers; neither is queried until get() runs.
   */
  public static LoginRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new LoginRepository_Factory(serviceProvider, dispatchersProvider);
  }

  /**
   * Bypasses the providers, for callers that already hold both dependencies.
   */
  public static LoginRepository newLoginRepository(DiduService service, Dispatchers dispatchers) {
    return new LoginRepository(service, dispatchers);
  }
}
