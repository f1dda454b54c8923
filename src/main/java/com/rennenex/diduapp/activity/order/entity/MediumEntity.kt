/*
 * A data holder with six string fields, all defaulted so it can be built with no arguments; flag
 * starts as "0" rather than empty.
 */
package com.rennenex.diduapp.activity.order.entity

data class MediumEntity(
    var id: String = "",
    var type: String = "",
    var name: String = "",
    var ename: String = "",
    var intro: String = "",
    var flag: String = "0"
)
