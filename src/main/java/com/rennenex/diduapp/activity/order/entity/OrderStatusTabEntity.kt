/*
 * Pairs a tab id with its text; as a plain class, it compares by reference.
 */
package com.rennenex.diduapp.activity.order.entity

class OrderStatusTabEntity(
    var id: String = "",
    var text: String = ""
)
