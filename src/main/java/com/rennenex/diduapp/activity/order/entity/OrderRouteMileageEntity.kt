/*
 * Holds an order route's mileage amounts, units and charges as strings, with no calculation of its
 * own. Each cost, fee and money string is paired with an optional OrderMoneyEntity property.
 */
package com.rennenex.diduapp.activity.order.entity

/**
 * Every String property has no default, so callers must pass all of them, while the info and
 * detail properties default to null. Because all properties are var, any field can be changed
 * after creation.
 */
data class OrderRouteMileageEntity(

    var extramileage: String,
    var extrastartmileage: String,
    var mileagecost: String,
    var mileagecostinfo: OrderMoneyEntity? = null,
    var startmileage: String,
    var startmileagecost: String,
    var startmileagecostinfo: OrderMoneyEntity? = null,
    var extramileagecost: String,
    var extramileagecostinfo: OrderMoneyEntity? = null,
    var mileageunit: String,
    var basemileageunitcost: String,
    var basemileageunitcostinfo: OrderMoneyEntity? = null,
    var routemileage: String,
    var basemileage: String,
    var extramileageunitcost: String,
    var extramileageunitcostinfo: OrderMoneyEntity? = null,
    var mileagetotalcost: String,
    var mileagetotalcostinfo: OrderMoneyEntity? = null,
    var packfee: String,
    var packfeeinfo: OrderMoneyEntity? = null,
    var routefee: String,
    var routefeeinfo: OrderMoneyEntity? = null,
    var money: String,
    var moneyinfo: OrderMoneyEntity? = null,

    var detail: OrderPriceEntity? = null
) {

}
