/*
 * Data holder for a payment option; money defaults to "0.00" and every other string to empty.
 */
package com.rennenex.diduapp.activity.usercenter.entity

data class PaymentEntity(
    var key: String = "",
    var text: String = "",
    var title: String = "",
    var intro: String = "",
    var icon: String = "",
    var money: String = "0.00"
)
