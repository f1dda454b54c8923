package com.rennenex.diduapp.wxapi

/**
 * 微信三方支付，额外信息，如(订单号/来源等信息)
 */
data class WXPayExtData(
    /**
     * UserCenterRechargeActivity:用户中心充值
     * OrderPayActivity:订单支付
     */
    var from: String = "",
    var orderId: String = "",
)
