/*
 * Holds one notification as parsed data. Every field has a default (empty strings, null nested
 * objects), so missing values never block construction.
 */
package com.rennenex.diduapp.activity.notify.entity

import com.rennenex.diduapp.activity.common.entity.DiDuMap

data class NotifyEntity(
    val status: String = "",
    val postdate: String = "",
    val id: String = "",
    val title: String = "",
    val type: String = "",
    val content: String = "",
    val icon: String = "",
    val params: NotifyTypeEntity? = null,
    val type_text: DiDuMap? = null,
    val status_text: DiDuMap? = null,
)
