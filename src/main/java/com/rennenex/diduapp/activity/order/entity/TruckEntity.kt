/*
 * Holds a truck's details as mutable text fields, each defaulting to an empty string, so an
 * instance can be built with no arguments and filled in field by field.
 */
package com.rennenex.diduapp.activity.order.entity

/**
 * Sizes and weights are kept as strings, so any numeric parsing happens outside this class.
 */
data class TruckEntity(var volume: String ="",
                       var loadweight: String = "",
                       var weight: String = "",// 自重
                       var length: String = "",
                       var width: String = "",
                       var height: String = "",
                       var type: String = "",// 车长id
                       var type_text: String = "",
                       var cover: String = "",// 车辆照片
                       var truckprovince: String="",// 车辆所在省
                       var licenseplatecolor: String = "",// 车牌颜色
                       var trucknm: String = "",// 车牌号
                       var mediumtype: String = "",// 运输介质
                       var intro: String = "")
