/*
 * Loads truck data on demand: each post to an event makes switchMap call TruckRepository and relay
 * that call's LiveData, replacing any earlier request's source.
 */
package com.rennenex.diduapp.activity.order.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.rennenex.diduapp.activity.order.entity.TruckEntity
import com.rennenex.diduapp.activity.order.entity.TruckInfoEntity
import com.rennenex.diduapp.activity.order.repository.TruckRepository
import com.rennenex.diduapp.core.SingleLiveEvent
import com.rennenex.diduapp.entity.Resource

import javax.inject.Inject

class TruckViewModel @Inject constructor(
    private val repo: TruckRepository
) : ViewModel() {

    val truckTypeEvent = SingleLiveEvent<Any?>()
    val truckTypeResource: LiveData<Resource<List<TruckEntity>>> =
        Transformations.switchMap(truckTypeEvent){
            // Any posted value, null included, reloads the full truck type list.
            repo.getTruckType()
        }

    val truckInfoEvent = SingleLiveEvent<String>()
    val truckInfoResource: LiveData<Resource<List<TruckInfoEntity>>> =
        Transformations.switchMap(truckInfoEvent){
            // The posted string becomes getTruckInfo's only argument, so each new post switches
            // results to that key.
            repo.getTruckInfo(it)
        }

}
