/*
 * Holds a user's profile, score and order counts as plain strings, with spending details in an
 * optional nested entity.
 */
package com.rennenex.diduapp.activity.usercenter.entity

import com.rennenex.diduapp.activity.order.entity.OrderMoneyEntity

/**
 * A plain class, not a data class, so it gets no generated equals, hashCode or copy; expendinfo
 * stays null unless set.
 */
class UserInfoEntity(
    var truename: String = "",
    var username: String = "",
    var avatar: String = "",
    var level: String = "",
    var score: String = "",
    var couponnum: String = "",
    var status: String = "",
    var expend: String = "",
    var ordernum: String = "",
    var expendinfo: OrderMoneyEntity? = null,
)
