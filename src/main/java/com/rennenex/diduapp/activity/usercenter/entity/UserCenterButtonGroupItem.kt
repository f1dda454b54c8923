/*
 * Holds one button item's display and link strings as a mutable data class.
 */
package com.rennenex.diduapp.activity.usercenter.entity

/**
 * val is backtick-quoted because it is a Kotlin keyword; valflag alone defaults to true and every
 * other field to an empty string.
 */
data class UserCenterButtonGroupItem(
    var text: String = "",
    var url: String = "",
    var `val`: String = "",
    var attribute: String = "",
    var namespace: String = "",
    var icon: String = "",
    var valflag: Boolean = true,
    var otherContent: String = "",
    var colorValue: String = "",
    var type: String = "",
)
