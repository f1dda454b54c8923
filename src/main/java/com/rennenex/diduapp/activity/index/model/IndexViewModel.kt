/*
 * Each trigger posted to indexEvent or indexNoticeEvent starts a new repository request through
 * switchMap, and its result is exposed as indexResource or indexNoticeResource.
 */
package com.rennenex.diduapp.activity.index.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap
import com.rennenex.diduapp.activity.index.repository.IndexRepository
import com.rennenex.diduapp.core.SingleLiveEvent
import javax.inject.Inject

class IndexViewModel @Inject constructor(
    private val repo: IndexRepository
): ViewModel() {

    //首页数据获取事件
    val indexEvent = SingleLiveEvent<Any>()
    /**
     * The posted value is ignored, and each emission swaps in a new getIndex() LiveData in place
     * of the previous one.
     */
    val indexResource = indexEvent.switchMap {
        repo.getIndex()
    }

    //首页公告获取事件
    val indexNoticeEvent = SingleLiveEvent<Any>()
    val indexNoticeResource = indexNoticeEvent.switchMap {
        repo.getIndexNotice()
    }
}
