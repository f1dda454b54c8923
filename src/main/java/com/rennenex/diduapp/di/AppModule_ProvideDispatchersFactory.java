/*
 * Supplies the shared Dispatchers object for injection: get, provideInstance and
 * proxyProvideDispatchers form one chain that ends in AppModule.provideDispatchers.
 */
package com.rennenex.diduapp.di;

import com.rennenex.diduapp.core.dispatch.Dispatchers;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class AppModule_ProvideDispatchersFactory implements Factory<Dispatchers> {
  private final AppModule module;

  public AppModule_ProvideDispatchersFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public Dispatchers get() {
    return provideInstance(module);
  }

  public static Dispatchers provideInstance(AppModule module) {
    return proxyProvideDispatchers(module);
  }

  public static AppModule_ProvideDispatchersFactory create(AppModule module) {
    return new AppModule_ProvideDispatchersFactory(module);
  }

  public static Dispatchers proxyProvideDispatchers(AppModule instance) {
    // A null from the module fails here with a NullPointerException carrying this message, instead
    // of reaching the objects that depend on it.
    return Preconditions.checkNotNull(
        instance.provideDispatchers(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
