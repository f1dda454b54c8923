package com.rennenex.diduapp.util.common

import android.content.Context
import android.widget.Toast

object ToastUtil {
    /**
     * Always uses the short duration; content is the Context for the toast.
     */
    fun show(content: Context, msg: String) {
        Toast.makeText(content, msg, Toast.LENGTH_SHORT).show()
    }
}
