/*
 * Carries up to five strings in order, each empty when unset.
 */
package com.rennenex.diduapp.activity.common.entity

data class Params (
    var str1 : String="",
    var str2 : String="",
    var str3 : String="",
    var str4 : String="",
    var str5 : String="")
{}
