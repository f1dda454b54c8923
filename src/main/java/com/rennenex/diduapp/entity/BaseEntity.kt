package com.rennenex.diduapp.entity

/**
 * Every server response: only status 0 is success; msg is the server's text, data the payload.
 */
data class BaseEntity<out T>(
    val status: Int,
    val msg: String,
    val data: T
)
