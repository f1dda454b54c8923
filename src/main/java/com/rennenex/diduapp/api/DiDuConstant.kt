/*
 * Holds app-wide settings: server hosts, a signing key, menu keys, request codes and order status
 * values. On first access to the object, Kotlin runs the property initializers and the init block
 * in source order. So the defaults above init are set first, then replaced by the production
 * values, and then by a local host if the didu.server system property is set. The var hosts and
 * key can still be changed at runtime. The const vals are compile-time constants inlined into
 * callers and are not touched by init.
 */
package com.rennenex.diduapp.api

/**
 * @Description:  全局配置
 */
object DiDuConstant {
    // 判断是否是开发版本
    var isProduction: Boolean = true

    //各平台 域名统一为： http://dev.test-host.example
    var DOMAIN: String = "dev.test-host.example"
    // 对应上面的
    var DOMAINNAME: String = "https://${DOMAIN}/"

    //H5网站域名
    var H5DOMAIN: String = "http://h5.test-host.example"

    /**
     * Default DUKEY of DiduAppConfigEntity. That default is read each time an entity is built, so
     * it sees the value set by init.
     */
    var MD5_KEY = "TEST_MD5_KEY_PLACEHOLDER" // 测试


    /**
     * DOMAINNAME is built from DOMAIN by a template that is evaluated only once. So each branch
     * here reassigns it whenever it changes DOMAIN.
     */
    init {
        // 判断是否有发布状况，否则
        if (true) {
            DOMAIN = "v1.prod-host.example"
            DOMAINNAME = "https://${DOMAIN}/"
            H5DOMAIN = "https://h5.prod-host.example"
            MD5_KEY = "PROD_MD5_KEY_PLACEHOLDER"
        }
        // 本机运行：系统属性 didu.server（host:port）把三个域名指向本机的后端
        System.getProperty("didu.server")?.let {
            DOMAIN = it.substringBefore(':')
            DOMAINNAME = "http://$it/"
            H5DOMAIN = "http://$it"
        }
    }

    const val WX_ID = "YOUR_WX_APP_ID"

    // 首页菜单
    const val USER_MINE_ONE = "user_mine_one"
    const val USER_MINE_TWO = "user_mine_two"
    const val USER_MINE_THREE = "user_mine_three"
    // 设置
    const val USER_SETTING_ONE = "user_setting_one"

    /**
     * Default FROM of DiduAppConfigEntity.
     */
    const val HTTP_FROM = "2"


    const val REQUEST_MAIN_ITEM1 = 100
    const val REQUEST_MAIN_ITEM2 = 101 // 用户武器
    const val REQUEST_MAIN_ITEM3 = 102 // 用户武器
    const val REQUEST_MAIN_ITEM4 = 103 // 用户修改信息
    const val REQUEST_ORDER_NOTE = 401 //  订单备注
    const val REQUEST_ORDER_RED_BAG = 402 //  选择红包


    const val REQUEST_ORDER_DETAIL1 = 411 // 发送 订单联系人地址
    const val REQUEST_ORDER_DETAIL2 = 412 // 发送 订单联系人地址

    const val REQUEST_OWN_PAY1 = 501 // 发送 余额支付订单
    const val REQUEST_OWN_PAY2 = 502 // 发送 余额支付超时
    const val REQUEST_OPTION_PLACE_ORDER = 491 // 发送 同意协议拍订单
    const val REQUEST_OPTION_LOOK_ORDER = 492 // 发送 同意协议看订单

    const val REQUEST_ORDER_PAY1 = 511 // 发送 第三方支付订单
    const val REQUEST_ORDER_PAY2 = 512 // 发送 第三方支付超时

    //选择地址请求码
    //发起页
    const val REQUEST_ADDRESS_FOR_ORDER = 200 // 发起订单
    const val REQUEST_ADDRESS_FOR_ORDER_ITEM1 = 201 // 发起订单
    const val REQUEST_ADDRESS_FOR_ORDER_ITEM2 = 202 // 发起订单
    const val REQUEST_ADDRESS_FOR_USER_CENTER = 210
    const val REQUEST_ADDRESS_CITY_FOR_ADDRESS = 220 //  添加地址 页面
    const val REQUEST_ADDRESS_FOR_USER_CENTER_ITEM1 = 211 //  修改地址 页面
    const val REQUEST_ADDRESS_FOR_USER_CENTER_ITEM2 = 212 //  修改地址 页面
    const val REQUEST_ADDRESS_FOR_MAP = 230
    const val REQUEST_ADDRESS_BOOK = 300

    const val REQUEST_ADDRESS_SHOW_TYPE0 = 240 //  创建订单选择地址
    const val REQUEST_ADDRESS_SHOW_TYPE1 = 241
    const val REQUEST_ADDRESS_SHOW_TYPE2 = 242
    const val REQUEST_ADDRESS_SHOW_TYPE3 = 243

    //地图标签
    const val MAP_TYPE = "gd" // 高德

    // 订单状态 -1: 全部，0: 未付费，10: 待派单，20: 接单中，30: 运输中，40:已完成，50: 已提交结算单（结算单待付款）参数(status：订单状态)
    // 订单流程字段：(69：订单超时未支付关闭，-2：后台关闭订单. -1:取消订单， 0：待付款， 10：待接单， 20： 接单中， 30： 运输中， 40：已完成(待结算)
    // 50：提交结算单（结算单待付款，但在剩下付款的二小时内货主可拒付提交申请运管，30分钟内运管可取消‘结算’转换为30字段，费用回到费用明细，订单费用是:sumamount+submitamount）
    // 55: 已付部分款结算单（结算单待付款，-1分钟内货主可拒付提交申请运管，30分钟内运管可取消‘结算’转换为30字段，
    //                     总费用是sumamount，完整的费用应该是：sumamount+submitamount,只是submitamount已支付截止当前）
    // 60: 已确认结算单（结算单完成付款，完成订单费用结算，订单付款总费用是：sumamount+endamount）70: 已评价(申述期内确认结算单)，150：申述撤销订单(运管提交的结算单，货主付款时申请运管)
    const val ORDER_STATUS_WAIT_PAY = 0
    /**
     * Codes are not in flow order: -1 is a cancel and 150 an appeal cancel, while the rest rise
     * with progress from 0 through 70.
     */
    const val ORDER_STATUS_CANCEL1 = -1
    const val ORDER_STATUS_DISPATCH = 10
    const val ORDER_STATUS_TAKING = 20
    const val ORDER_STATUS_SERVICING = 30
    const val ORDER_STATUS_CANCEL2 = 150
    const val ORDER_STATUS_COMPLETE = 40
    const val ORDER_STATUS_SETTLEMENT_SUBMIT = 50
    const val ORDER_STATUS_SETTLEMENT_SUBMIT_PAY = 55
    const val ORDER_STATUS_SETTLEMENT_CONFIRM = 60
    const val ORDER_STATUS_EVALUATE = 70
}
