/*
 * Jump data for a notification; the adapter reads type and url.
 */
package com.rennenex.diduapp.activity.notify.entity

data class NotifyTypeEntity(
    val type: String = "",
    val uid: String = "",
    val datetime: String = "",
    val jpushid: Int = 0,
    val url: String = ""
)
