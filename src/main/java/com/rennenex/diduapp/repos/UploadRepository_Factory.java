/*
 * Creates UploadRepository for injection from a DiduService provider and a Dispatchers provider.
 * create only stores the two providers, and nothing is built until get. get goes through
 * provideInstance and asks each provider again, so every get yields a new repository unless a
 * scope wraps this factory.
 */
package com.rennenex.diduapp.repos;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadRepository_Factory implements Factory<UploadRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public UploadRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public UploadRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static UploadRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    // The providers are read here rather than in the constructor, so neither dependency is needed
    // until the first repository is made.
    return new UploadRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  public static UploadRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new UploadRepository_Factory(serviceProvider, dispatchersProvider);
  }

  /**
   * Use this when both dependencies are already at hand and no providers are needed.
   */
  public static UploadRepository newUploadRepository(DiduService service, Dispatchers dispatchers) {
    return new UploadRepository(service, dispatchers);
  }
}
