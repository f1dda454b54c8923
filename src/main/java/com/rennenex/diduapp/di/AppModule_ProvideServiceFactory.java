/*
 * Builds the DiduService for injection by pulling a Context from the supplied provider and passing
 * it to AppModule.provideService. The constructor and create only store the module and the
 * provider, so no Context is requested until get runs. A null service is rejected rather than
 * returned.
 */
package com.rennenex.diduapp.di;

import android.content.Context;

import com.rennenex.diduapp.api.DiduService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppModule_ProvideServiceFactory implements Factory<DiduService> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  public AppModule_ProvideServiceFactory(AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DiduService get() {
    return provideInstance(module, contextProvider);
  }

  public static DiduService provideInstance(AppModule module,
      Provider<Context> contextProvider) {
    // The provider is asked for a Context on every call; whether that is the same object each time
    // depends on how the caller wrapped the provider.
    return proxyProvideService(module, contextProvider.get());
  }

  public static AppModule_ProvideServiceFactory create(AppModule module,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideServiceFactory(module, contextProvider);
  }

  public static DiduService proxyProvideService(AppModule instance, Context context) {
    return Preconditions.checkNotNull(
        instance.provideService(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
