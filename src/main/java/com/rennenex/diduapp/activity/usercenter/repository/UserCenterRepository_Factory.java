/*
 * Assembles UserCenterRepository objects from a DiduService provider and a Dispatchers provider.
 * get() delegates to provideInstance, which calls each provider once and passes the service and
 * the dispatchers to the constructor in that order. A new repository is created on every call,
 * while the providers decide whether their own values are shared.
 */
package com.rennenex.diduapp.activity.usercenter.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UserCenterRepository_Factory implements Factory<UserCenterRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public UserCenterRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public UserCenterRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static UserCenterRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new UserCenterRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  /**
   * Stores the providers; they are not queried until get().
   */
  public static UserCenterRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new UserCenterRepository_Factory(serviceProvider, dispatchersProvider);
  }

  /**
   * Builds directly from dependencies the caller already has, with no provider lookup.
   */
  public static UserCenterRepository newUserCenterRepository(DiduService service,
      Dispatchers dispatchers) {
    return new UserCenterRepository(service, dispatchers);
  }
}
