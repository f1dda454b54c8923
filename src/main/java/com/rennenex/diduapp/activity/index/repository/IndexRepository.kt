/*
 * Runs two DiduService requests inside liveData builders on the IO dispatcher and emits each
 * outcome as a Resource. A non-zero status or a thrown Exception produces an error Resource
 * instead of a success.
 */
package com.rennenex.diduapp.activity.index.repository

import androidx.lifecycle.liveData
import com.rennenex.diduapp.activity.index.entity.IndexEntity
import com.rennenex.diduapp.activity.index.entity.IndexNoticeEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource
import javax.inject.Inject

class IndexRepository @Inject constructor(
    private val service: DiduService,
    private val dispatchers: Dispatchers
) {

    /**
     * 首页数据
     */
    fun getIndex() = liveData(
        context = dispatchers.provideIO()
    ) {
        try {
            val result = service.getIndex()
            if (result.status != 0) {
                // The full response is passed as error data with no throwable, so callers can
                // still read its status.
                emit(Resource.error<BaseEntity<Map<String, List<IndexEntity>>>>(null, result))
            } else emit(Resource.success(result))
        } catch (t: Exception) {
            emit(Resource.error<BaseEntity<Map<String, List<IndexEntity>>>>(t, null))
        }
    }

    /**
     * 获取公告列表
     */
    fun getIndexNotice() = liveData(
        context = dispatchers.provideIO()
    ) {
        try {
            // Loading is emitted before the request, unlike getIndex, which emits nothing until
            // the request finishes.
            emit(Resource.loading(null))
            val result = service.getIndexNotice()
            if (result.status != 0)
                // The response is discarded here, and only a Throwable with a fixed message
                // describes the failure.
                emit(Resource.error<List<IndexNoticeEntity>>(Throwable("获取失败"), null))
            else emit(Resource.success(result.data))
        } catch (t: Exception) {
            t.printStackTrace()
            emit(Resource.error<List<IndexNoticeEntity>>(t, null))
        }
    }
}
