/*
 * Decides whether to show an update prompt for a version from the server. It first compares
 * version numbers, then uses the record stored by CheckVersionManager so that a version the user
 * has already seen is not offered again too soon.
 */
package com.rennenex.diduapp.util

import android.content.Context
import com.rennenex.diduapp.activity.common.entity.AppDownLoadEntity
import com.rennenex.diduapp.manager.CheckVersionManager

object CheckVersionUtil {
    fun checkVersion(context: Context, networkData: AppDownLoadEntity): Boolean {
        val manager = CheckVersionManager
        var isShow = false
        val networkVersion = networkData.version
        // Both version strings need at least three dot-separated numeric parts, or indexing and
        // toInt throw.
        val nData = networkVersion.split(".")
        val localVersionName = AppUtils.getVersionName(context)
        val lData = localVersionName.split(".")

        // The first part that differs decides.
        when {
            // The parts are compared as numbers, so 1.2.10 beats local 1.2.9 (10 > 9), even though
            // text order would say otherwise.
            nData[0].toInt() != lData[0].toInt() -> isShow = nData[0].toInt() > lData[0].toInt()
            nData[1].toInt() != lData[1].toInt() -> isShow = nData[1].toInt() > lData[1].toInt()
            else -> isShow = nData[2].toInt() > lData[2].toInt()
        }

        if (isShow) {
            isShow = if (manager.checkData()) {
                // A stored record for this exact version means it was already offered: it is shown
                // again only if isUpdata is set and more than 24 hours have passed since
                // recodeData; otherwise it stays hidden.
                if (manager.checkVersion?.version == networkData.version) {
                    var showAgain = false
                    if (manager.checkVersion!!.isUpdata) {
                        if (System.currentTimeMillis() - manager.checkVersion!!.recodeData > 24 * 60 * 60 * 1000) {
                            showAgain = true
                        } else {
                            showAgain = false
                        }
                    }
                    showAgain
                } else {
                    true
                }

            } else {
                true
            }
        } else {
            // When the server version is not newer, the stored record is cleared.
            manager.clearData()
            isShow = false
        }
        return isShow
    }
}
