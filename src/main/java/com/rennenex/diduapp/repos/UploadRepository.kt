/*
 * Wraps two network steps in LiveData that run on the IO dispatcher: fetching object-storage
 * credentials for an upload type, and uploading a local file to a bucket. Each builder emits
 * exactly one value, either the successful result or null, so observers see failure as null and
 * never see an exception. The caller is expected to get credentials first, then build an
 * OssUploadEntity for uploadImage.
 */
package com.rennenex.diduapp.repos

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.oss.OssAuthEntity
import com.rennenex.diduapp.oss.OssAuthHelper
import com.rennenex.diduapp.oss.OssUploadEntity
import com.rennenex.diduapp.oss.OssUploadType

import javax.inject.Inject

class UploadRepository @Inject constructor(
        private val service: DiduService,
        private val dispatchers: Dispatchers
) {
    /**
     * 获取oss凭证
     * @param ossType 图片类型，参考[OssUploadType]
     */
    fun fetchOssAuthInfo(ossType: OssUploadType): LiveData<BaseEntity<OssAuthEntity>?> = liveData<BaseEntity<OssAuthEntity>?>(dispatchers.provideIO()) {
        try {
            // 发现没有登录
            if (!AccountInfoManager.checkLogin()) {
                // Without a login, no request is sent and observers get null.
                emit(null)
                return@liveData
            }
            val result = service.fetchOssAuthInfo(ossType.typeName)
            // Only status 0 counts as success; any other status becomes null.
            if (result.status == 0) {
                emit(result)
            } else {
                emit(null)
            }
        } catch (e: Exception) {
            emit(null)
        }
    }


    /**
     * 上传图片至对象存储
     * @param ossUploadInfo 存储图片所需要的地址等信息，参考[OssUploadEntity]
     */
    fun uploadImage(ossUploadInfo: OssUploadEntity): LiveData<OssUploadEntity?> = liveData<OssUploadEntity?>(dispatchers.provideIO()) {
        try {
            // A synchronous call is fine here because the liveData block already runs on the IO
            // dispatcher.
            val result = OssAuthHelper.syncUploadFile(ossUploadInfo.bucketName, ossUploadInfo.objectKey, ossUploadInfo.filePath)
            if (result != null && result.statusCode == 200) {
                // On HTTP 200 the input entity is echoed back, so the observer can tell which file
                // finished.
                emit(ossUploadInfo)
            } else {
                emit(null)
            }
        } catch (e: Exception) {
            emit(null)
        }
    }
}
