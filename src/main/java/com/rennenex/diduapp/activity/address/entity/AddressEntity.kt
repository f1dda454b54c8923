package com.rennenex.diduapp.activity.address.entity

/**
 * @description 收货地址
 */
data class AddressEntity(
    var id: String = "",//ID
    var consignee: String = "",//收件人
    var country: String = "",//国家ID
    var countryname: String = "",//国家名称
    var province: String = "",//省份ID
    var provincename: String = "",//省份名称
    var city: String = "",//城市ID
    var cityname: String = "",//城市名称
    var district: String = "",//区县ID
    var districtname: String = "",//区县名称
    var town: String = "",//街道 ID
    var townname: String = "",//街道名称
    var address: String = "",//详细地址
    var signbuilding: String = "",//标志性建筑
    var zipcode: String = "",//邮编
    var tel: String = "",//电话
    var mobile: String = "",//手机
    var lot: String = "",//经度
    var lat: String = "",//纬度
    var step: String = "1",//信息完整度
    var flag: String = "",//标签
    var coor: String = "gd",//坐标类型，默认：gd
    var housenum: String = "", //门牌号
)
