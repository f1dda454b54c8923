/*
 * Holds one order as parsed data: mostly string fields that default to empty, plus nullable nested
 * entities for formatted money, status text, truck, driver, route stops and driver ratings, and a
 * list of addresses that defaults to an empty list. Being a data class, it gets equality, copy and
 * toString over all constructor fields, and most fields are var so they can be changed after
 * construction. Its one method turns the raw status string into an OrderStatusEnum, so callers can
 * branch on a constant rather than compare strings.
 */
package com.rennenex.diduapp.activity.order.entity

import android.text.TextUtils
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.common.entity.CommonDescribeEntity
import com.rennenex.diduapp.activity.usercenter.entity.DriverEntity

/**
 * 订单entity
 */
data class OrderEntity(

        /**订单id*/
        var orderid:String = "",
        /**订单sn*/
        var ordersn:String = "",
        /**订单状态*/
        var status:String = "",
        /**订单状态info*/
        var status_info:OrderStatusTextEntity? = null,
        /**订单状态文字*/
        var status_text:String = "",
        var mobile:String = "",
        /**订单描述*/
        var desc:String = "",
        /**金额*/
        var money:String = "",
        /**带格式金额*/
        var moneyinfo:OrderMoneyEntity? = null,
        /**已付运费*/
        var payfee:String = "",
        /**已付运费info*/
        var payfeeinfo:OrderMoneyEntity? = null,

        var paid:String = "",
        var paidinfo:OrderMoneyEntity? = null,

//==========================倒打款相关======================

        /**倒打款百分比*/
        var chargebackpercent:String = "",
        /**倒打款的金额*/
        var chargebackmoney:String = "",
        /**倒打款的金额info，有格式*/
        var chargebackmoneyinfo:OrderMoneyEntity? = null,
//===================================================
        /**下单时间*/
        var starttime:String = "",
        /**确认发车时间*/
        var confirmtime:String = "",
        /**支付时间*/
        var paytime:String = "",
        /**完成时间*/
        var posttime:String = "",
        /**是否显示我要退款按钮*/
        var iscancelflag:String = "",
        /**是否显示我要退款按钮（文字）（用于展示按钮文字）*/
        var iscancelflagtext:String = "",

        /**车型*/
        var trucktype:String= "",
        /**载重*/
        var truckloadweight:String = "",
        /**体积*/
        var truckvolume:String = "",
        /**车型文本*/
        var trucktype_text:String = "",
        var truck: TruckEntity? = null,
        var driver: DriverEntity? = null,
        /**是否有司机*/
        var is_has_driver:String = "",

        /**第一个接点*/
        var firstmedium:MediumEntity? = null,
        /**第二个接点*/
        var secondmedium:MediumEntity? = null,

        /**地址集合*/
        var shipaddress:List<AddressEntity> = ArrayList(),
        /**地址集合的状态*/
        var shipaddress_status_info:CommonDescribeEntity? = null,

        /**司机评分相关*/
        var driver_score_info:OrderDetailFinishCommentEntity? = null,
        /**司机评价相关*/
        var driver_comment_info:OrderDetailFinishCommentEntity? = null,

    /**支付状态文字*/
    val paystatus_text:String = "",
    /**支付状态info*/
    val paystatus_info:OrderStatusTextEntity? = null,

    val paytype:String = "",
    val paytype_info:OrderStatusTextEntity? = null,
    var routemileage:OrderRouteMileageEntity? = null,
    var invoicetype:Int = 0,

        /**优先级*/
        var priority:Int = 0,

    var lixiren:String = "",
    var uid:String = "",
    /**发货人姓名*/
    var usertruename:String = "",
    /**发货人性别*/
    var sex:String = "",

    /**支付方式*/
    var paystyle:String = ""
) {
        /**
         * 当前订单状态枚举，未匹配时为取消状态
         */
        fun getOrderStatusEnum() : OrderStatusEnum {
                // The method scans every OrderStatusEnum constant from the last declared to the
                // first and returns the first one whose status equals this order's status, so if
                // two constants share a status value, the later-declared one wins. When nothing
                // matches, it falls back to ORDER_CANCEL. For example, a freshly built OrderEntity
                // has status "", so it maps to ORDER_CANCEL unless some constant's status is also
                // "". Any status text the enum does not list is treated the same way.
                return OrderStatusEnum.values().findLast { TextUtils.equals(it.status, status) }?: OrderStatusEnum.ORDER_CANCEL
        }
}
