package com.rennenex.diduapp.util

import android.content.Context
import com.rennenex.diduapp.util.common.ToastUtil

object AMapToastUtil {
    /**
     * Tells the user a map search failed, with the search service's error code.
     */
    fun show(context: Context, rCode: Int) {
        ToastUtil.show(context, "地址查询失败，错误码：$rCode")
    }
}
