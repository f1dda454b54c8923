package com.rennenex.diduapp.oss

/**
 * One file to upload: its bucket and object key, the local file path, and the host and style the
 * image URL is built from afterwards. imageId tells the caller which picture it was.
 */
data class OssUploadEntity(
    val bucketName: String,
    val objectKey: String,
    val filePath: String,
    val urlHost: String,
    val style: String,
    val imageId: Int
)
