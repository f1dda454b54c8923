/*
 * Supplies NotifyViewModel objects by asking the repository provider for a NotifyRepository on
 * every get() and passing it to the constructor, so each call constructs a fresh view model.
 */
package com.rennenex.diduapp.activity.notify.model;

import com.rennenex.diduapp.activity.notify.repository.NotifyRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NotifyViewModel_Factory implements Factory<NotifyViewModel> {
  private final Provider<NotifyRepository> notifyRepositoryProvider;

  public NotifyViewModel_Factory(Provider<NotifyRepository> notifyRepositoryProvider) {
    this.notifyRepositoryProvider = notifyRepositoryProvider;
  }

  @Override
  public NotifyViewModel get() {
    return provideInstance(notifyRepositoryProvider);
  }

  public static NotifyViewModel provideInstance(Provider<NotifyRepository> notifyRepositoryProvider) {
    return new NotifyViewModel(notifyRepositoryProvider.get());
  }

  /**
   * Wraps the provider without calling it.
   */
  public static NotifyViewModel_Factory create(
      Provider<NotifyRepository> notifyRepositoryProvider) {
    return new NotifyViewModel_Factory(notifyRepositoryProvider);
  }

  /**
   * Constructs directly from a repository the caller already has.
   */
  public static NotifyViewModel newNotifyViewModel(NotifyRepository notifyRepository) {
    return new NotifyViewModel(notifyRepository);
  }
}
