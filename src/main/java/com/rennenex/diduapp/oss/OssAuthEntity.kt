/*
 * Holds an upload-authorization response deserialized by Gson. Every field is nullable with a null
 * default, so keys missing from the JSON stay null. @SerializedName maps the lowercase and
 * snake_case keys to camelCase properties.
 */
package com.rennenex.diduapp.oss

import com.google.gson.annotations.SerializedName

data class OssAuthEntity(
    val avatar: OssAuthAvatar? = null,
    val accessid: String? = null,
    @SerializedName("bucketname")
    val bucketName: String? = null,
    val callback: String? = null,
    val dir: String? = null,
    val expire: Int? = null,
    val filename: String? = null,
    val host: String? = null,
    val policy: String? = null,
    val signature: String? = null,
    val style: String? = null,
    @SerializedName("video_bucketname")
    val videoBucketName: String? = null,
    @SerializedName("video_cover_suffix")
    val videoCoverSuffix: String? = null,
    @SerializedName("video_host")
    val videoHost: String? = null
) {
    /**
     * Repeats the outer field set for the nested avatar object, so any key mapping added or
     * renamed in one class must be changed in the other too.
     */
    data class OssAuthAvatar(
        val accessid: String? = null,
        @SerializedName("bucketname")
        val bucketName: String? = null,
        val callback: String? = null,
        val dir: String? = null,
        val expire: Int? = null,
        val filename: String? = null,
        val host: String? = null,
        val policy: String? = null,
        val signature: String? = null,
        val style: String? = null,
        @SerializedName("video_bucketname")
        val videoBucketName: String? = null,
        @SerializedName("video_cover_suffix")
        val videoCoverSuffix: String? = null,
        @SerializedName("video_host")
        val videoHost: String? = null
    )
}
