/*
 * Holds timeout fee and wait time details as strings, each defaulting to empty.
 */
package com.rennenex.diduapp.activity.order.entity

data class OrderTimeoutFeeEntity(
    var id: String = "",
    var timeoutfee: String = "",
    var allowwaittime: String = "",
    var waittime: String = "",
    var payType: String = ""
)
