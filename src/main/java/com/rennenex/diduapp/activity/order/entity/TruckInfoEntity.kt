/*
 * Holds a short truck record whose fields all stay null until set.
 */
package com.rennenex.diduapp.activity.order.entity

data class TruckInfoEntity(var id: Int? = null,
                           var loadweight: Float? = null,
                           var volume: Float? = null,
                           var cover: String? = null //车辆照片
)
