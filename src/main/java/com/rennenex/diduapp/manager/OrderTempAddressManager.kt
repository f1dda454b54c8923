/*
 * Holds a list of AddressEntity in memory, persisted as a JSON array in the preference store and
 * read back once on the object's first access.
 */
package com.rennenex.diduapp.manager

import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.util.GsonTools
import com.google.gson.reflect.TypeToken

/**
 * Description:  订单临时地址管理类
 */
object OrderTempAddressManager {
    var orderTempAddressList: List<AddressEntity>? = null

    // init 代码块会在第一次用到OrderTempAddressManager时执行
    init {
        readAddressData()
    }

    /**
     * 给数据信息对象赋值
     */
    fun restoreAddressData(orderTempAddressList: List<AddressEntity>?) {
        // Blanks the store before writing; restoring null leaves the cache null and stores Gson's
        // null literal.
        clearData()
        this.orderTempAddressList = orderTempAddressList
        DiDuApp.preferenceManager.orderTempAddress = GsonTools.gson.toJson(orderTempAddressList)


    }

    private fun readAddressData() {
        val orderTempAddressStr = DiDuApp.preferenceManager.orderTempAddress
        // The anonymous TypeToken subclass keeps the List element type, which a plain Class
        // argument would lose to erasure; parse errors are not caught here.
        orderTempAddressList = GsonTools.gson.fromJson(orderTempAddressStr, object : TypeToken<List<AddressEntity>>() {}.type)

    }

    /**
     * 将本地数据清空
     */
    fun clearData() {
        orderTempAddressList = null
        DiDuApp.preferenceManager.orderTempAddress = ""
    }

    // 以下为自定义的方法
    /**
     * 检测是否有临时地址数据存在
     */
    fun checkData(): Boolean {
        return null != orderTempAddressList
    }
}
