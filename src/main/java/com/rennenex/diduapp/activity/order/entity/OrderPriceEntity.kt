/*
 * Holds an order price as strings plus a DiDuMap list, with every field defaulting to empty.
 */
package com.rennenex.diduapp.activity.order.entity

import com.rennenex.diduapp.activity.common.entity.DiDuMap

data class OrderPriceEntity(
    var tips: String = "",
    var money: String = "",
    var routemileage: String = "",
    var list:List<DiDuMap> = ArrayList()
)
