/*
 * Pairs a tip key with its text and a boolean flag that defaults to false.
 */
package com.rennenex.diduapp.activity.order.entity

data class OrderCommentTipsEntity(
        var key: String = "",
        var text: String = "",
        var flag: Boolean = false
)
