/*
 * Builds AddressRepository instances from two providers, one for the DiduService and one for
 * Dispatchers. get() passes both providers to provideInstance, which asks each for a value and
 * passes them to the constructor in that order. create wraps the providers in a factory, and
 * newAddressRepository skips them when both values are already in hand.
 */
package com.rennenex.diduapp.activity.address.repository;

import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddressRepository_Factory implements Factory<AddressRepository> {
  private final Provider<DiduService> serviceProvider;

  private final Provider<Dispatchers> dispatchersProvider;

  public AddressRepository_Factory(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    this.serviceProvider = serviceProvider;
    this.dispatchersProvider = dispatchersProvider;
  }

  @Override
  public AddressRepository get() {
    return provideInstance(serviceProvider, dispatchersProvider);
  }

  public static AddressRepository provideInstance(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    // The service is fetched before the dispatchers, and every call builds a new repository
    // object.
    return new AddressRepository(serviceProvider.get(), dispatchersProvider.get());
  }

  public static AddressRepository_Factory create(Provider<DiduService> serviceProvider,
      Provider<Dispatchers> dispatchersProvider) {
    return new AddressRepository_Factory(serviceProvider, dispatchersProvider);
  }

  public static AddressRepository newAddressRepository(DiduService service,
      Dispatchers dispatchers) {
    return new AddressRepository(service, dispatchers);
  }
}
