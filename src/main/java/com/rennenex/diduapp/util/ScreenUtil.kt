package com.rennenex.diduapp.util

import android.content.Context

object ScreenUtil {
    /**
     * The system navigation bar height in pixels, 0 when the system names none.
     */
    fun getNavigationBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("navigation_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}
