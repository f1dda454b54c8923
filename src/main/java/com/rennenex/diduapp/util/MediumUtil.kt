/*
 * Builds a medium label such as "A/B(Ae)", or "A(Ae)" when the second name is empty.
 */
package com.rennenex.diduapp.util

import com.rennenex.diduapp.activity.order.entity.OrderEntity

object MediumUtil {

    fun get(firstMediumName: String, firstMediumNameEn: String, secondMediumName: String): String {
        if (secondMediumName != "")
            return "${firstMediumName}/${secondMediumName}(${firstMediumNameEn})"
        return "${firstMediumName}(${firstMediumNameEn})"
    }


    fun get(order: OrderEntity): String {
        // The !! asserts make an order missing either medium throw NullPointerException.
        return get(order.firstmedium!!.name, order.firstmedium!!.ename, order.secondmedium!!.name)
    }

}
