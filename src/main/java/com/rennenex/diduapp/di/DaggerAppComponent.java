/*
 * Assembles the application's object graph. A Builder collects the Application and an optional
 * AppModule, and the constructor wires every provider once in initialize. Context, DiduService and
 * Dispatchers are wrapped in DoubleCheck, so each is created once per component and shared. Each
 * repository factory takes the service and dispatchers, each ViewModel factory takes its
 * repository, and all ten ViewModel factories go into a class-keyed map that backs a single
 * DiduViewModelFactory. inject then hands that factory and an activity injector to the DiDuApp
 * instance.
 */
package com.rennenex.diduapp.di;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import androidx.lifecycle.ViewModel;

import com.rennenex.diduapp.DiDuApp;
import com.rennenex.diduapp.DiDuApp_MembersInjector;
import com.rennenex.diduapp.activity.address.model.AddressViewModel;
import com.rennenex.diduapp.activity.address.model.AddressViewModel_Factory;
import com.rennenex.diduapp.activity.address.repository.AddressRepository_Factory;
import com.rennenex.diduapp.activity.common.model.CommonViewModel;
import com.rennenex.diduapp.activity.common.model.CommonViewModel_Factory;
import com.rennenex.diduapp.activity.common.repository.CommonRepository_Factory;
import com.rennenex.diduapp.activity.index.model.IndexViewModel;
import com.rennenex.diduapp.activity.index.model.IndexViewModel_Factory;
import com.rennenex.diduapp.activity.index.repository.IndexRepository_Factory;
import com.rennenex.diduapp.activity.login.model.LoginViewModel;
import com.rennenex.diduapp.activity.login.model.LoginViewModel_Factory;
import com.rennenex.diduapp.activity.login.repository.LoginRepository_Factory;
import com.rennenex.diduapp.activity.notify.model.NotifyViewModel;
import com.rennenex.diduapp.activity.notify.model.NotifyViewModel_Factory;
import com.rennenex.diduapp.activity.notify.repository.NotifyRepository_Factory;
import com.rennenex.diduapp.activity.order.model.MediumViewModel;
import com.rennenex.diduapp.activity.order.model.MediumViewModel_Factory;
import com.rennenex.diduapp.activity.order.model.OrderViewModel;
import com.rennenex.diduapp.activity.order.model.OrderViewModel_Factory;
import com.rennenex.diduapp.activity.order.model.TruckViewModel;
import com.rennenex.diduapp.activity.order.model.TruckViewModel_Factory;
import com.rennenex.diduapp.activity.order.repository.MediumRepository_Factory;
import com.rennenex.diduapp.activity.order.repository.OrderRepository_Factory;
import com.rennenex.diduapp.activity.order.repository.TruckRepository_Factory;
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel;
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel_Factory;
import com.rennenex.diduapp.activity.usercenter.repository.UserCenterRepository_Factory;
import com.rennenex.diduapp.api.DiduService;
import com.rennenex.diduapp.core.dispatch.Dispatchers;
import com.rennenex.diduapp.oss.OssViewModel;
import com.rennenex.diduapp.oss.OssViewModel_Factory;
import com.rennenex.diduapp.repos.UploadRepository_Factory;
import com.rennenex.diduapp.viewmodel.DiduViewModelFactory;
import com.rennenex.diduapp.viewmodel.DiduViewModelFactory_Factory;
import com.google.common.collect.ImmutableMap;

import dagger.android.DispatchingAndroidInjector;
import dagger.android.DispatchingAndroidInjector_Factory;
import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;

import java.util.Map;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Cached per component by DoubleCheck, so every consumer sees one Context; it is also the input
   * to provideServiceProvider.
   */
  private Provider<Context> provideContextProvider;

  /**
   * One shared DiduService; every repository factory below receives this same provider rather than
   * its own service.
   */
  private Provider<DiduService> provideServiceProvider;

  private Provider<Dispatchers> provideDispatchersProvider;

  /**
   * Repository and ViewModel factories are not wrapped in DoubleCheck, so each get builds a new
   * object; only the context, service and dispatchers beneath them are shared.
   */
  private CommonRepository_Factory commonRepositoryProvider;

  private CommonViewModel_Factory commonViewModelProvider;

  private IndexRepository_Factory indexRepositoryProvider;

  private IndexViewModel_Factory indexViewModelProvider;

  private LoginRepository_Factory loginRepositoryProvider;

  private LoginViewModel_Factory loginViewModelProvider;

  private TruckRepository_Factory truckRepositoryProvider;

  private TruckViewModel_Factory truckViewModelProvider;

  private MediumRepository_Factory mediumRepositoryProvider;

  private MediumViewModel_Factory mediumViewModelProvider;

  private OrderRepository_Factory orderRepositoryProvider;

  private OrderViewModel_Factory orderViewModelProvider;

  private AddressRepository_Factory addressRepositoryProvider;

  private AddressViewModel_Factory addressViewModelProvider;

  private UserCenterRepository_Factory userCenterRepositoryProvider;

  private UserCenterViewModel_Factory userCenterViewModelProvider;

  private NotifyRepository_Factory notifyRepositoryProvider;

  private NotifyViewModel_Factory notifyViewModelProvider;

  private UploadRepository_Factory uploadRepositoryProvider;

  private OssViewModel_Factory ossViewModelProvider;

  /**
   * Keyed by ViewModel class, with each value the unscoped factory for that class; this map is the
   * only input given to DiduViewModelFactory.
   */
  private Provider<Map<Class<? extends ViewModel>, Provider<ViewModel>>> mapOfClassOfAndProviderOfViewModelProvider;

  /**
   * Scoped with DoubleCheck, so repeated injections receive the same factory object.
   */
  private Provider<DiduViewModelFactory> diduViewModelFactoryProvider;

  /**
   * Private: instances come only from Builder.build, which has already checked that an Application
   * was set.
   */
  private DaggerAppComponent(DaggerAppComponent.Builder builder) {
    initialize(builder);

  }

  public static AppComponent.Builder builder() {
    return new DaggerAppComponent.Builder();
  }

  /**
   * Built from an empty ImmutableMap, so no Activity type has an injector registered in it; a new
   * instance is created on each call.
   */
  private DispatchingAndroidInjector<Activity> getDispatchingAndroidInjectorOfActivity() {
    return DispatchingAndroidInjector_Factory.newDispatchingAndroidInjector(ImmutableMap.of());
  }

  @SuppressWarnings("unchecked")
  private void initialize(final DaggerAppComponent.Builder builder) {
    this.provideContextProvider = DoubleCheck.provider(AppModule_ProvideContextFactory.create(builder.appModule));
    // Receives the scoped context provider, so the service is built with the one shared Context
    // the first time it is requested.
    this.provideServiceProvider = DoubleCheck.provider(AppModule_ProvideServiceFactory.create(builder.appModule, provideContextProvider));
    this.provideDispatchersProvider = DoubleCheck.provider(AppModule_ProvideDispatchersFactory.create(builder.appModule));
    // Every repository follows the same two-argument pattern: the shared service provider and the
    // shared dispatchers provider.
    this.commonRepositoryProvider = CommonRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    // Each ViewModel factory wraps only its matching repository factory, so every new ViewModel
    // gets a new repository.
    this.commonViewModelProvider = CommonViewModel_Factory.create(commonRepositoryProvider);
    this.indexRepositoryProvider = IndexRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.indexViewModelProvider = IndexViewModel_Factory.create(indexRepositoryProvider);
    this.loginRepositoryProvider = LoginRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.loginViewModelProvider = LoginViewModel_Factory.create(loginRepositoryProvider);
    this.truckRepositoryProvider = TruckRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.truckViewModelProvider = TruckViewModel_Factory.create(truckRepositoryProvider);
    this.mediumRepositoryProvider = MediumRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.mediumViewModelProvider = MediumViewModel_Factory.create(mediumRepositoryProvider);
    this.orderRepositoryProvider = OrderRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.orderViewModelProvider = OrderViewModel_Factory.create(orderRepositoryProvider);
    this.addressRepositoryProvider = AddressRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.addressViewModelProvider = AddressViewModel_Factory.create(addressRepositoryProvider);
    this.userCenterRepositoryProvider = UserCenterRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.userCenterViewModelProvider = UserCenterViewModel_Factory.create(userCenterRepositoryProvider);
    this.notifyRepositoryProvider = NotifyRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.notifyViewModelProvider = NotifyViewModel_Factory.create(notifyRepositoryProvider);
    this.uploadRepositoryProvider = UploadRepository_Factory.create(provideServiceProvider, provideDispatchersProvider);
    this.ossViewModelProvider = OssViewModel_Factory.create(uploadRepositoryProvider);
    // The capacity of 10 matches the ten entries put. The raw Provider casts let each typed
    // factory stand as a Provider<ViewModel> value.
    this.mapOfClassOfAndProviderOfViewModelProvider = MapProviderFactory.<Class<? extends ViewModel>, ViewModel>builder(10).put(CommonViewModel.class, ((Provider) commonViewModelProvider)).put(IndexViewModel.class, ((Provider) indexViewModelProvider)).put(LoginViewModel.class, ((Provider) loginViewModelProvider)).put(TruckViewModel.class, ((Provider) truckViewModelProvider)).put(MediumViewModel.class, ((Provider) mediumViewModelProvider)).put(OrderViewModel.class, ((Provider) orderViewModelProvider)).put(AddressViewModel.class, ((Provider) addressViewModelProvider)).put(UserCenterViewModel.class, ((Provider) userCenterViewModelProvider)).put(NotifyViewModel.class, ((Provider) notifyViewModelProvider)).put(OssViewModel.class, ((Provider) ossViewModelProvider)).build();
    // The raw cast lets the scoped factory be stored under the field's declared type. DoubleCheck
    // makes the factory a single instance per component.
    this.diduViewModelFactoryProvider = DoubleCheck.provider((Provider) DiduViewModelFactory_Factory.create(mapOfClassOfAndProviderOfViewModelProvider));
  }

  @Override
  public void inject(DiDuApp diDuApp) {
    injectDiDuApp(diDuApp);
  }

  /**
   * Sets both members on the given app object and returns it. The view-model factory comes from
   * the scoped provider, so every call injects the same instance.
   */
  private DiDuApp injectDiDuApp(DiDuApp instance) {
    DiDuApp_MembersInjector.injectDispatchingAndroidInjector(instance, getDispatchingAndroidInjectorOfActivity());
    DiDuApp_MembersInjector.injectFactory(instance, diduViewModelFactoryProvider.get());
    return instance;
  }

  private static final class Builder implements AppComponent.Builder {
    /**
     * Stays null until build, which then creates a default AppModule, since this builder has no
     * method to set it.
     */
    private AppModule appModule;

    private Application application;

    @Override
    public AppComponent build() {
      if (appModule == null) {
        this.appModule = new AppModule();
      }
      // A missing Application fails here, with android.app.Application named in the exception
      // message.
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }

    @Override
    public DaggerAppComponent.Builder application(Application application) {
      // Rejects null at once, so the check in build only catches the case where application was
      // never called.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }
  }
}
