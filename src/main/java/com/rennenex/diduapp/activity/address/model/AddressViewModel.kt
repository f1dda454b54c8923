/*
 * Exposes the address screen's data as pairs of trigger and result streams: a caller posts to an
 * ...Event, and the matching ...Resource switches to the LiveData the repository returns for that
 * request. The common and history address lists and the full and hot city lists need no argument.
 * Adding sends an AddressEntity and deleting sends a String to the repository.
 */
package com.rennenex.diduapp.activity.address.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.rennenex.diduapp.activity.address.entity.AddressCityEntity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.address.repository.AddressRepository
import com.rennenex.diduapp.core.SingleLiveEvent
import com.rennenex.diduapp.entity.Resource
import javax.inject.Inject

class AddressViewModel @Inject constructor(
    private val repo: AddressRepository
) : ViewModel() {

    /**地址常用列表*/
    val addressCommonEvent: SingleLiveEvent<Any> = SingleLiveEvent()
    /**
     * switchMap starts a new repository call for each value the trigger emits and drops the
     * previous source, so only the latest request's Resource reaches observers. Nothing is fetched
     * until the result is observed and the trigger fires.
     */
    val addressCommonResource: LiveData<Resource<List<AddressEntity>>> =
        Transformations.switchMap(addressCommonEvent) { repo.getAddressCommon() }

    /**地址历史列表*/
    val addressHistoryEvent: SingleLiveEvent<Any> = SingleLiveEvent()
    val addressHistoryResource: LiveData<Resource<List<AddressEntity>>> =
        Transformations.switchMap(addressHistoryEvent) { repo.getAddressHistory() }

    /**搜索城市列表*/
    val addressCityListEvent: SingleLiveEvent<Any> = SingleLiveEvent()
    val addressCityListResource: LiveData<Resource<List<AddressCityEntity>>> =
        Transformations.switchMap(addressCityListEvent) { repo.getAddressCityList() }

    /**热门城市列表*/
    val addressHotCityListEvent: SingleLiveEvent<Any> = SingleLiveEvent()
    val addressHotCityListResource: LiveData<Resource<List<AddressCityEntity>>> =
        Transformations.switchMap(addressHotCityListEvent) { repo.getAddressCityHotList() }

    /**新增常用地址*/
    val userCenterAddressAddEvent: SingleLiveEvent<AddressEntity> = SingleLiveEvent()
    /**
     * The emitted AddressEntity itself is the argument to repo.setAddressAdd, and observers get
     * back an untyped Resource<Any>.
     */
    val userCenterAddressAddResource: LiveData<Resource<Any>> =
        Transformations.switchMap(userCenterAddressAddEvent) { repo.setAddressAdd(it) }

    /**删除常用地址*/
    val userCenterAddressDelEvent: SingleLiveEvent<String> = SingleLiveEvent()
    /**
     * The emitted String is the argument to repo.setAddressCommonDel.
     */
    val userCenterAddressDelResource: LiveData<Resource<Any>> =
        Transformations.switchMap(userCenterAddressDelEvent) { repo.setAddressCommonDel(it) }

}
