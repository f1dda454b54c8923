/*
 * Sends the user to a package's system settings page.
 */
package com.rennenex.diduapp.util

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PackageUtils {
    /**
     * Opens the system settings page of the given package.
     */
    fun openApplicationSettings(context: Context, packageName: String) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", packageName, null))
        // Needed when context is not an activity, because starting an activity from any other
        // context requires a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
