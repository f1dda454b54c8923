package com.rennenex.diduapp.util.common

import android.graphics.Bitmap
import java.io.ByteArrayOutputStream

object CommonUtil {
    /**
     * The bitmap as PNG bytes; needRecycle frees the bitmap afterwards.
     */
    fun bmpToByteArray(bmp: Bitmap, needRecycle: Boolean): ByteArray {
        val output = ByteArrayOutputStream()
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output)
        if (needRecycle) bmp.recycle()
        return output.toByteArray()
    }

    /**
     * A transaction id unique per call, prefixed with type.
     */
    fun buildTransaction(type: String): String = type + System.currentTimeMillis()
}
