/*
 * Assembles NotifyRepository objects from a DiduService provider and a Dispatchers provider. get()
 * delegates to provideInstance, which calls get() on each provider once and passes the two results
 * to the constructor. A new repository is created on every call, whatever scoping the providers
 * themselves apply.
 */
package com.rennenex.diduapp.activity.notify.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotifyRepository_Factory implements Factory<NotifyRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public NotifyRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public NotifyRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static NotifyRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new NotifyRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  /**
   * Holds the providers lazily; nothing is constructed here.
   */
  public static NotifyRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new NotifyRepository_Factory(serviceProvider, dispatchersProvider);
  }

  /**
   * Takes already resolved dependencies, so no provider is involved.
   */
  public static NotifyRepository newNotifyRepository(DiduService service, Dispatchers dispatchers) {
    return new NotifyRepository(service, dispatchers);
  }
}
