/*
 * Shows a plain text toast for the given context and message.
 */
package com.rennenex.diduapp.util.common

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /**
     * Always uses the short duration.
     */
    fun show(context: Context, msg: String) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
    }
}
