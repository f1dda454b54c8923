/*
 * Wraps DiduService calls in liveData builders that run on the IO dispatcher, turning responses
 * into Resource states. A status of 0 counts as success. Any other status becomes an error built
 * from the server's msg. A thrown exception becomes an error with null data.
 */
package com.rennenex.diduapp.activity.notify.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.rennenex.diduapp.activity.notify.entity.NotifyEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource

import javax.inject.Inject

class NotifyRepository @Inject constructor(
        private val service: DiduService,
        private val dispatchers: Dispatchers
) {

    /**
     * 系统消息列表
     */
    fun getNotifyList(pagesize: String, id: String): LiveData<Resource<List<NotifyEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            // The list emits a loading state first, so observers see it before the request
            // finishes. The detail call emits no loading state.
            emit(Resource.loading(null))
            val data = service.getNotifyList(pagesize, id)
            if (data.status == 0) {
                // Only the payload list is emitted here. The detail call emits the whole
                // BaseEntity instead.
                emit(Resource.success(data.data))
            } else {
                emit(Resource.error(Throwable(data.msg), null))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    /**
     * 系统消息详情
     */
    fun getNotityById(id: String): LiveData<Resource<BaseEntity<NotifyEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            val data = service.getNotityById(id)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                // The failed response is kept as the data, so observers can still read its fields.
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }
}
