/*
 * Maps each order status to a string code; the codes rise by ten from 0 to 70.
 */
package com.rennenex.diduapp.activity.order.entity

enum class OrderStatusEnum(val status:String) {
    /**
     * Cancel sits outside that sequence, at -1.
     */
    ORDER_CANCEL("-1"),
    ORDER_WAIT_PAY("0"),
    ORDER_DISPATCH("10"),
    ORDER_TAKING("20"),
    ORDER_SERVICING("30"),
    ORDER_COMPLETE("40"),
    ORDER_SETTLEMENT_SUBMIT("50"),
    ORDER_SETTLEMENT_CONFIRM("60"),
    ORDER_EVALUATE("70")
}
