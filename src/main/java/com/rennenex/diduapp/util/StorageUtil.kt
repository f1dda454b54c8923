package com.rennenex.diduapp.util

import com.rennenex.diduapp.DiDuApp
import java.io.File

object StorageUtil {
    /**
     * Folder for downloaded installers: "apk" in the app's external files folder.
     */
    @JvmField
    val APK_PATH: String = File(DiDuApp.instance.getExternalFilesDir(null), "apk").absolutePath
}
