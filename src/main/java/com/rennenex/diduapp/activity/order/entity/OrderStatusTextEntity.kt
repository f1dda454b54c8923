/*
 * Holds display strings for one status key, all defaulting to empty.
 */
package com.rennenex.diduapp.activity.order.entity

data class OrderStatusTextEntity(
    var key: String = "",
    var text: String = "",
    var title:String = "",
    var intro:String = "",
    var icon:String = ""
)
