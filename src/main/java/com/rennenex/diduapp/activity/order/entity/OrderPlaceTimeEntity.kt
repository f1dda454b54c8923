/*
 * Holds three time strings that default to empty; as a plain class it has no generated equals,
 * hashCode or copy.
 */
package com.rennenex.diduapp.activity.order.entity

class OrderPlaceTimeEntity constructor(
        var allowtime: String = "",
        var starttime: String = "",
        var warningtime: String = ""
)
