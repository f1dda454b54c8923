/*
 * Carries orderid and order_num; neither has a default, so both must always be passed.
 */
package com.rennenex.diduapp.activity.order.entity

data class OrderCreatResultEntity(
        var orderid: String,
        var order_num: String
)
