/*
 * Builds IndexRepository instances from two providers, one for the DiduService and one for
 * Dispatchers. get() passes both providers to provideInstance, which asks each for a value and
 * passes them to the constructor in that order. newIndexRepository skips the providers when both
 * values are already in hand.
 */
package com.rennenex.diduapp.activity.index.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class IndexRepository_Factory implements Factory<IndexRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public IndexRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public IndexRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static IndexRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    // The service is fetched before the dispatchers, and every call builds a new repository
    // object.
    return new IndexRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  public static IndexRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new IndexRepository_Factory(serviceProvider, dispatchersProvider);
  }

  public static IndexRepository newIndexRepository(DiduService service, Dispatchers dispatchers) {
    return new IndexRepository(service, dispatchers);
  }
}
