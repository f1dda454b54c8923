/*
 * Holds an app download record; getLevelType maps its level string to an AppDownLoadLevel by
 * exact, case-sensitive match.
 */
package com.rennenex.diduapp.activity.common.entity

data class AppDownLoadEntity(val app_url: String, val level: String, val tips: String, val version: String, var recodeData: Long = 0, var isUpdata:Boolean = false,var currentVersion:String = "") {
    fun getLevelType(): AppDownLoadLevel {
        return if (level == "force") {
            AppDownLoadLevel.FORCE
        } else if (level == "general") {
            AppDownLoadLevel.GENERAL
        } else {
            // Any other level, empty included, yields CACHE.
            AppDownLoadLevel.CACHE
        }
    }
}
