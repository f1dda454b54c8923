/*
 * Caches an AppDownLoadEntity in memory and mirrors it as JSON in the preference store, parsing
 * the stored JSON into checkVersion on the object's first access; checkData only reports whether
 * that in-memory copy is non-null.
 */
package com.rennenex.diduapp.manager

import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.activity.common.entity.AppDownLoadEntity
import com.rennenex.diduapp.util.GsonTools

/**
 * Description: App检测版本信息管理类
 */
object CheckVersionManager{
    var checkVersion: AppDownLoadEntity? = null
    // init 代码块会在第一次用到CheckVersionManager时执行
    init {
        readCheckVersion()
    }

    /**
     * 给偏好设置赋值同时also给版本信息对象赋值
     */
     fun restoreCheckVersion(checkVersion: AppDownLoadEntity?) {
       // Blanks the stored string first, which the JSON write below then replaces; a null argument
       // ends up stored as Gson's null literal.
       clearData()
        checkVersion.also {
            this.checkVersion = checkVersion
            DiDuApp.preferenceManager.checkVersion= GsonTools.gson.toJson(checkVersion)

        }
    }

    /**
     * 读取保存的APP检测版本号的信息
     */
     private fun readCheckVersion() {

            val checkVersionStr = DiDuApp.preferenceManager.checkVersion
            // There is no try/catch here, so malformed stored JSON makes the exception escape from
            // the object's first access.
            checkVersion = GsonTools.gson.fromJson(checkVersionStr, AppDownLoadEntity::class.java)


    }

    /**
     * 将本地数据清空
     */
    fun clearData() {
        checkVersion = null
        DiDuApp.preferenceManager.checkVersion = ""
    }

    // 以下为自定义的方法
    /**
     * 检测是否有版本信息存在
     */
    fun checkData(): Boolean {
        return null != checkVersion
    }
}
