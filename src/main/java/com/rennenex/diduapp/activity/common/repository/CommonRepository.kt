/*
 * Wraps two service calls in liveData builders that run on the provideIO dispatcher and emit one
 * Resource per run. Status 0 becomes success; any other status becomes an error built from the
 * body's msg, still carrying the body; a thrown exception becomes an error with null data.
 */
package com.rennenex.diduapp.activity.common.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.rennenex.diduapp.activity.common.entity.AppDownLoadEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource

import javax.inject.Inject

class CommonRepository @Inject constructor(

        private val service: DiduService,
        private val dispatchers: Dispatchers

) {

    //登录check
    fun loginCheck(): LiveData<Resource<BaseEntity<Any>>> = liveData(dispatchers.provideIO()) {
        try {
            val entity = service.loginCheck()
            when {
                // For example, status 1 yields an error whose Throwable message is entity.msg,
                // with entity kept as data.
                entity.status == 0 -> emit(Resource.success(entity))
                else -> emit(Resource.error(Throwable(entity.msg), entity))
            }
        } catch (exception: Exception) {
            emit(Resource.error(exception, null))
        }
    }


    //检查更新
    fun checkVersion(version: String, appid: String): LiveData<Resource<BaseEntity<AppDownLoadEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            val entity = service.checkVersion(version, appid)
            when {
                entity.status == 0 -> emit(Resource.success(entity))
                else -> emit(Resource.error(Throwable(entity.msg), entity))
            }
        } catch (exception: Exception) {
            // No body exists on this path, so observers must handle null data.
            emit(Resource.error(exception, null))
        }
    }
}
