/*
 * Holds the signed-in user in memory as accountInfo and mirrors it as JSON in
 * DiDuApp.preferenceManager. The object's first access loads and parses the stored JSON. It then
 * posts either a LoginTipsEvent, or a LogoutEvent through clearAccountInfo, so subscribers get an
 * event during that first access. Later calls read or replace the cached value, and checkLogin is
 * true only while accountInfo is non-null.
 */
package com.rennenex.diduapp.manager

import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.activity.common.event.LoginTipsEvent
import com.rennenex.diduapp.activity.common.event.LogoutEvent
import com.rennenex.diduapp.activity.login.entity.UserEntity
import com.rennenex.diduapp.util.GsonTools
import org.greenrobot.eventbus.EventBus

/**
 * Description:  账号信息管理类，单例模式，在第一次用到的时候初始化，之后不再初始化，
 *                  直接获取内存数据
 */
object AccountInfoManager {
    var accountInfo: UserEntity? = null

    // init 代码块会在第一次用到AccountInfoManager时执行
    init {
        readAccountInfo()
    }

    /**
     * 给偏好设置赋值同时also给账号信息对象赋值
     */
     fun restoreAccountInfo(accountInfo: UserEntity?) {
        // also runs its block whether or not the argument is null, so restoring null clears the
        // cached user and Gson stores the JSON literal null; no event is posted here and
        // clearData-style blanking is not done first.
        accountInfo.also {
            this.accountInfo = accountInfo
            DiDuApp.preferenceManager.accountInfo= GsonTools.gson.toJson(this.accountInfo)
        }
    }

    /**
     * 读取保存的账号信息到本地静态变量
     */
     private fun readAccountInfo() {
        try {
            val accountInfoStr = DiDuApp.preferenceManager.accountInfo
            // When parsing yields null, clearAccountInfo below runs, which also blanks ciSession
            // and posts LogoutEvent.
            accountInfo = GsonTools.gson.fromJson(accountInfoStr, UserEntity::class.java)
            if (accountInfo != null) {
                EventBus.getDefault().post(LoginTipsEvent(accountInfo))           }else{
                clearAccountInfo()
            }
        } catch (e: Exception) {
            // On malformed JSON only the in-memory copy is dropped; the stored string stays as it
            // was and no event is posted.
            e.printStackTrace()
            accountInfo = null

        }
    }

    /**
     * 清空账号信息的偏好设置和本地变量
     */
    fun clearAccountInfo() {
        accountInfo = null
        DiDuApp.preferenceManager.accountInfo = ""
        DiDuApp.preferenceManager.ciSession = ""
        EventBus.getDefault().post(LogoutEvent())
    }

    /**
     * 清空账号信息的偏好设置和本地变量，不发送注销事件
     */
    fun clearAccountInfoWithoutEvent() {
        // Makes the same three writes as clearAccountInfo, for callers that must not trigger
        // LogoutEvent subscribers.
        accountInfo = null
        DiDuApp.preferenceManager.accountInfo = ""
        DiDuApp.preferenceManager.ciSession = ""
    }
    // 以下为自定义的方法
    /**
     * 检测是否有账号存在，判定是否是一个已登录用户
     */
    fun checkLogin(): Boolean {
        return null != accountInfo
    }
}
