/*
 * Wraps two DiduService medium lookups as LiveData streams of Resource, running each request on
 * the IO dispatcher that Dispatchers provides. Each stream first emits a loading state. It then
 * emits success with the response data when the response status is 0, or an error with null data
 * for any other status or a thrown exception.
 */
package com.rennenex.diduapp.activity.order.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.Resource
import javax.inject.Inject

class MediumRepository @Inject constructor(
    private val service: DiduService,
    private val dispatchers: Dispatchers
) {
    /**
     * The block runs only once the LiveData gains an active observer, and each call builds a new
     * LiveData and therefore starts a new request.
     */
    fun getMedium(): LiveData<Resource<List<MediumEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            emit(Resource.loading(null))
            val entity = service.getMedium()
            when (entity.status) {
                0 -> emit(Resource.success(entity.data))
                else -> emit(Resource.error(Throwable("获取失败"), null))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            emit(Resource.error(e, null))
        }
    }

    fun getMediumSubset(pid: String): LiveData<Resource<List<MediumEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            emit(Resource.loading(null))
            val entity = service.getMediumSubset(pid)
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
