/*
 * Exposes two request flows: each value posted to an event source makes switchMap call the
 * repository and switch observers to the new LiveData.
 */
package com.rennenex.diduapp.activity.common.model

import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.common.repository.CommonRepository
import com.rennenex.diduapp.core.SingleLiveEvent

import javax.inject.Inject

class CommonViewModel @Inject constructor(
        private val repo: CommonRepository

) : ViewModel() {

    //登录check
    val loginCheckEvent = SingleLiveEvent<Any>()

    /**
     * The posted value is ignored; each emission just starts a fresh login check.
     */
    val loginCheckResource = Transformations.switchMap(loginCheckEvent) {
        repo.loginCheck()
    }

    //检查更新
    val checkVersionEvent = SingleLiveEvent<Params>()
    val checkVersionResource = Transformations.switchMap(checkVersionEvent) {
        // Params.str1 goes in as version and str2 as appid.
        repo.checkVersion(it.str1, it.str2)
    }



}
