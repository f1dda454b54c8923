package com.rennenex.diduapp.util

import android.content.Context

object AppUtils {
    /**
     * This app's versionName from its manifest, "" when it has none.
     */
    fun getVersionName(context: Context): String =
        context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
}
