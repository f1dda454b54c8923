/*
 * Pairs a text with an intro, both empty by default.
 */
package com.rennenex.diduapp.activity.common.entity

data class CommonDescribeEntity(
    var text:String = "",
    var intro:String = "",
)
