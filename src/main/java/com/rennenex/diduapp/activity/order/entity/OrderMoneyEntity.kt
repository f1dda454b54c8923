/*
 * Holds four money-related strings, each defaulting to empty; nothing here parses them or does
 * arithmetic on them.
 */
package com.rennenex.diduapp.activity.order.entity

data class OrderMoneyEntity(
    var cn_money: String = "",
    var en_cn_money: String = "",
    var yuan: String = "",
    var jiao_fen: String = ""
)
