/*
 * Turns trigger posts into medium list queries: each post to an event makes switchMap call the
 * repository and relay that call's LiveData, dropping the source from any earlier post.
 */
package com.rennenex.diduapp.activity.order.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.activity.order.repository.MediumRepository
import com.rennenex.diduapp.core.SingleLiveEvent
import com.rennenex.diduapp.entity.Resource

import javax.inject.Inject

class MediumViewModel  @Inject constructor(
    private val repo: MediumRepository
) : ViewModel() {

    val mediumEvent = SingleLiveEvent<Any?>()
    val mediumResource: LiveData<Resource<List<MediumEntity>>> =
        Transformations.switchMap(mediumEvent){
            // The posted value is never read, so any post, null included, repeats the full fetch,
            // unlike the subset stream below, which passes its string on.
            repo.getMedium()
        }

    val mediumSubsetEvent = SingleLiveEvent<String>()
    val mediumSubsetResource: LiveData<Resource<List<MediumEntity>>> =
        Transformations.switchMap(mediumSubsetEvent){
            repo.getMediumSubset(it)
        }

}
