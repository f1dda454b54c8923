/*
 * Builds AddressViewModel instances from an AddressRepository provider. get() passes the provider
 * to provideInstance, which asks it for one repository per call, so each get() returns a new view
 * model. newAddressViewModel builds one from a repository already at hand.
 */
package com.rennenex.diduapp.activity.address.model;

import com.rennenex.diduapp.activity.address.repository.AddressRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AddressViewModel_Factory implements Factory<AddressViewModel> {
  private final Provider<AddressRepository> repoProvider;

  public AddressViewModel_Factory(Provider<AddressRepository> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public AddressViewModel get() {
    return provideInstance(repoProvider);
  }

  public static AddressViewModel provideInstance(Provider<AddressRepository> repoProvider) {
    // Whether view models share a repository depends on how the provider is bound.
    return new AddressViewModel(repoProvider.get());
  }

  public static AddressViewModel_Factory create(Provider<AddressRepository> repoProvider) {
    return new AddressViewModel_Factory(repoProvider);
  }

  public static AddressViewModel newAddressViewModel(AddressRepository repo) {
    return new AddressViewModel(repo);
  }
}
