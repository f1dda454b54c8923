/*
 * Uploads a local file to object storage. Each call reads the account at that moment and builds a
 * new client keyed by its uid and utoken. No client outlives an account change, so a change of
 * account applies to the next upload without any reset.
 */
package com.rennenex.diduapp.oss

import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.auth.OSSPlainTextAKSKCredentialProvider
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.manager.AccountInfoManager

/**
 * 对象存储上传：以当前账号签名，同步上传本地文件（须在IO线程调用）
 */
object OssAuthHelper {

    fun syncUploadFile(bucketName: String, objectKey: String, filePath: String): PutObjectResult? {
        val account = AccountInfoManager.accountInfo
        val credential = OSSPlainTextAKSKCredentialProvider(account?.uid ?: "", account?.utoken ?: "")
        return OSSClient(DiDuApp.instance, DiDuConstant.DOMAINNAME, credential)
            .putObject(PutObjectRequest(bucketName, objectKey, filePath))
    }
}
