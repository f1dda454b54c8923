/*
 * Builds Dagger's multibound ViewModel map. Each abstract @Binds method adds one injected concrete
 * ViewModel under its own class key, giving ten entries. Dagger generates the map, so code that
 * injects Map<Class<out ViewModel>, ViewModel> or its Provider form can get any of these by class.
 * No method has a body; the binding only tells Dagger which concrete type answers for each key.
 */
package com.rennenex.diduapp.di

import androidx.lifecycle.ViewModel
import com.rennenex.diduapp.activity.address.model.AddressViewModel
import com.rennenex.diduapp.activity.common.model.CommonViewModel
import com.rennenex.diduapp.activity.index.model.IndexViewModel
import com.rennenex.diduapp.activity.login.model.LoginViewModel
import com.rennenex.diduapp.activity.notify.model.NotifyViewModel
import com.rennenex.diduapp.activity.order.model.MediumViewModel
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.order.model.TruckViewModel
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.oss.OssViewModel
import dagger.Binds
import dagger.Module
import dagger.multibindings.IntoMap

@Module
abstract class ViewModelModule {
    @Binds
    @IntoMap
    @ViewModelKey(AddressViewModel::class)
    abstract fun bindAddressViewModel(viewModel: AddressViewModel): ViewModel

    /**
     * Reusing a ViewModelKey in two methods is a duplicate map key, which Dagger rejects at
     * compile time. Adding a ViewModel therefore takes one new method with its own key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(CommonViewModel::class)
    abstract fun bindCommonViewModel(viewModel: CommonViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(IndexViewModel::class)
    abstract fun bindIndexViewModel(viewModel: IndexViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(LoginViewModel::class)
    abstract fun bindLoginViewModel(viewModel: LoginViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(MediumViewModel::class)
    abstract fun bindMediumViewModel(viewModel: MediumViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(NotifyViewModel::class)
    abstract fun bindNotifyViewModel(viewModel: NotifyViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OrderViewModel::class)
    abstract fun bindOrderViewModel(viewModel: OrderViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(OssViewModel::class)
    abstract fun bindOssViewModel(viewModel: OssViewModel): ViewModel

    @Binds
    @IntoMap
    @ViewModelKey(TruckViewModel::class)
    abstract fun bindTruckViewModel(viewModel: TruckViewModel): ViewModel

    /**
     * Methods are listed alphabetically by class; their order has no effect on lookup by key.
     */
    @Binds
    @IntoMap
    @ViewModelKey(UserCenterViewModel::class)
    abstract fun bindUserCenterViewModel(viewModel: UserCenterViewModel): ViewModel
}
