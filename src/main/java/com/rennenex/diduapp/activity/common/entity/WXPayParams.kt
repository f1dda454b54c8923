/*
 * Holds WeChat Pay request fields as strings; package needs backticks because it is a Kotlin
 * keyword.
 */
package com.rennenex.diduapp.activity.common.entity

 data class WXPayParams (
    var appid: String = "",         //应用id

    var noncestr: String = "",      //随机字符串

    var `package`: String = "",

    var partnerid: String = "",     //微信支付分配的商户号

    var prepayid: String = "",      //预支付交易会话ID

    var timestamp: String = "",     //时间戳

    var paySign: String = ""        //签名

)
