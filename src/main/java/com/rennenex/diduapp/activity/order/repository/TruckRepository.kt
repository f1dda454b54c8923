/*
 * Fetches truck types, and the truck details for a given type, from DiduService, exposing each
 * request as LiveData of Resource built on the IO dispatcher. Both methods follow the same
 * sequence: loading, then success holding the response data when the status is 0, otherwise an
 * error with null data.
 */
package com.rennenex.diduapp.activity.order.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.rennenex.diduapp.activity.order.entity.TruckEntity
import com.rennenex.diduapp.activity.order.entity.TruckInfoEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.Resource
import javax.inject.Inject

class TruckRepository @Inject constructor(
    private val service: DiduService,
    private val dispatchers: Dispatchers
) {
    fun getTruckType(): LiveData<Resource<List<TruckEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            emit(Resource.loading(null))
            val entity = service.getTruckType()
            when (entity.status) {
                0 -> emit(Resource.success(entity.data))
                else -> emit(Resource.error(Throwable("获取失败"), null))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emit(Resource.error(e, null))
        }
    }

    /**
     * The type argument is passed to the service unchanged, and a nonzero status yields a fixed
     * error message rather than any detail from the server.
     */
    fun getTruckInfo(type: String): LiveData<Resource<List<TruckInfoEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            emit(Resource.loading(null))
            val entity = service.getTruckInfo(type)
            when (entity.status) {
                0 -> emit(Resource.success(entity.data))
                else -> emit(Resource.error(Throwable("获取失败"), null))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emit(Resource.error(e, null))
        }
    }
}
