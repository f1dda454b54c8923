package com.rennenex.diduapp.util

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    const val FORMAT_FULL_YMD = "yyyyMMdd"

    /**
     * Today's date in the given SimpleDateFormat pattern.
     */
    @JvmStatic
    fun getCurDateStr(format: String): String = SimpleDateFormat(format, Locale.getDefault()).format(Date())
}
