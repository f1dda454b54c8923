/*
 * Requests posted to the event fields trigger repository calls through switchMap, and the results
 * are exposed as LiveData of Resource. A repository call runs only while its resource is being
 * observed.
 */
package com.rennenex.diduapp.activity.notify.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.notify.entity.NotifyEntity
import com.rennenex.diduapp.activity.notify.repository.NotifyRepository
import com.rennenex.diduapp.core.SingleLiveEvent
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource

import javax.inject.Inject

class NotifyViewModel @Inject constructor(private val notifyRepository: NotifyRepository)
    : ViewModel() {

    val notifyListEvent = SingleLiveEvent<Params>()
    /**
     * Each new Params swaps in a fresh repository LiveData. str1 is passed as the page size and
     * str2 as the id, following the repository's parameter order.
     */
    val notifyListResource: LiveData<Resource<List<NotifyEntity>>> = notifyListEvent.switchMap {
        notifyRepository.getNotifyList(it.str1, it.str2)
    }

    /**
     * 通知详情
     */
    val notifyDetailEvent = SingleLiveEvent<String>()
    /**
     * The posted string is passed unchanged as the notification id.
     */
    val notifyDetailResource: LiveData<Resource<BaseEntity<NotifyEntity>>> = notifyDetailEvent.switchMap {
        notifyRepository.getNotityById(it)
    }

}
