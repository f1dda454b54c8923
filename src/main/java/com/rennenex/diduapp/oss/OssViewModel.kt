/*
 * Turns one-off requests into repository calls. Setting ossInfoEvent or ossUploadEvent makes
 * switchMap call the matching UploadRepository method and expose the LiveData it returns. A newer
 * value drops the previous source, so only the latest request's result reaches the resource
 * observers.
 */
package com.rennenex.diduapp.oss

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import com.rennenex.diduapp.core.SingleLiveEvent
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.repos.UploadRepository
import javax.inject.Inject

class OssViewModel @Inject constructor(
    private val repo: UploadRepository
) : ViewModel() {

    /**获取上传凭证*/
    val ossInfoEvent: SingleLiveEvent<OssUploadType> = SingleLiveEvent()
    val ossInfoResource: LiveData<BaseEntity<OssAuthEntity>?> =
        Transformations.switchMap(ossInfoEvent) { repo.fetchOssAuthInfo(it) }

    /**上传图片*/
    val ossUploadEvent: SingleLiveEvent<OssUploadEntity> = SingleLiveEvent()
    val ossUploadResource: LiveData<OssUploadEntity?> =
        Transformations.switchMap(ossUploadEvent) { repo.uploadImage(it) }
}
