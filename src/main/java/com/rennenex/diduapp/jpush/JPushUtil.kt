package com.rennenex.diduapp.jpush

import android.content.Context
import cn.jpush.android.api.JPushInterface

object JPushUtil {
    /**
     * The push registration id, sent to the server as this device's id.
     */
    fun getDeviceId(context: Context): String = JPushInterface.getRegistrationID(context)
}
