/*
 * Caches a flag string from the preference store on first access and writes updates to both the
 * cache and the store; checkFlag is true for any value other than exactly "2", including null.
 */
package com.rennenex.diduapp.manager

import com.rennenex.diduapp.DiDuApp

/**
 * Description:  第一次开启App管理类
 */
object FirstOpenFlagManager {
    var firstOpenFlag: String? = null
    // init 代码块会在第一次用到FirstOpenFlagManager时执行
    init {
        readFlag()
    }

    /**
     * 给数据信息对象赋值
     */
     fun restoreFlag(firstOpenFlag: String) {
        this.firstOpenFlag = firstOpenFlag
        DiDuApp.preferenceManager.firstOpenFlag = firstOpenFlag


    }

    private fun readFlag() {
        firstOpenFlag = DiDuApp.preferenceManager.firstOpenFlag

    }

    // 以下为自定义的方法
    /**
     * 检测是否第一次打开App
     */
    fun checkFlag(): Boolean {
        return firstOpenFlag != "2"
    }
}
