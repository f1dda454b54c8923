/*
 * Click listener for the order mask. A tap is only written to the debug log.
 */
package com.rennenex.diduapp.activity.order

import android.util.Log
import android.view.View

/**
 * 订单蒙层的点击事件
 */
object OrderDetailMaskClickListener : View.OnClickListener {
    override fun onClick(view: View?) {
        Log.d("log_output", "用户点击了遮罩层")

    }
}
