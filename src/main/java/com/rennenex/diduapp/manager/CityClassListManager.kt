/*
 * Keeps the city list entity in memory and as JSON in the preference store, loaded once when the
 * object is first accessed. restoreCityData replaces both copies together, and checkData reports
 * whether the in-memory copy is non-null.
 */
package com.rennenex.diduapp.manager

import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.activity.address.entity.AddressCityClassSharedPreferencesEntity
import com.rennenex.diduapp.util.GsonTools

/**
 * Description: 城市地址列表信息管理类
 */
object CityClassListManager {
    var cityClassList: AddressCityClassSharedPreferencesEntity? = null

    // init 代码块会在第一次用到CityClassListManager时执行
    init {
        readCityData()
    }

    /**
     * 给偏好设置赋值同时also给城市列表对象赋值
     */
     fun restoreCityData(cityClassList: AddressCityClassSharedPreferencesEntity?) {
        // also runs the block even for null, so restoring null clears the cache and stores Gson's
        // null literal; unlike restoreCheckVersion, clearData is not called first.
        cityClassList.also {
            this.cityClassList = cityClassList
            DiDuApp.preferenceManager.cityClassList= GsonTools.gson.toJson(cityClassList)

        }
    }

    /**
     * 读取保存的城市地址列表信息
     */
     private fun readCityData() {

            val cityClassListStr = DiDuApp.preferenceManager.cityClassList
            // Parse errors are not caught, so malformed JSON propagates out of the first access to
            // this object.
            cityClassList = GsonTools.gson.fromJson(cityClassListStr, AddressCityClassSharedPreferencesEntity::class.java)


    }

    /**
     * 将本地数据清空
     */
    fun clearData() {
        cityClassList = null
        DiDuApp.preferenceManager.cityClassList = ""
    }

    // 以下为自定义的方法
    /**
     * 检测是否有城市列表数据存在
     */
    fun checkData(): Boolean {
        return null != cityClassList
    }
}
