/*
 * Holds one key and its text, both empty by default.
 */
package com.rennenex.diduapp.activity.common.entity

data class DiDuMap(
    var key:String = "",
    var text:String = ""
)
