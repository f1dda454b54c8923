/*
 * Plain data holder for driver details, with every field a string that defaults to empty.
 */
package com.rennenex.diduapp.activity.usercenter.entity

data class DriverEntity(
    var truename: String = "",
    var avatar: String = "",
    var mobile: String = "",
    var score: String = "",
    var ordernum: String = ""
)
