/*
 * Handles the place-order button. It first runs orderActivity.placeOrderCheck, then opens a time
 * picker seeded with mPlaceOrderTime. Only after a time is picked is it written into
 * mOrderEntity.starttime and placeOrder called, so the order never goes out without a start time.
 */
package com.rennenex.diduapp.activity.order

import android.view.View
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.util.picker.TimePickerViewUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class PlaceOrderClickListener(private val orderActivity: OrderActivity) : View.OnClickListener {
    override fun onClick(view: View?) {

        if (orderActivity.placeOrderCheck()) {
            // Until mPlaceOrderTime has been filled, the picker has nothing to start from, so the
            // user is told to retry instead.
            if (orderActivity.mPlaceOrderTime == "") {
                ToastUtil.show(orderActivity, "网络加载速度慢，稍后重试")
            } else {
                val pvTime = TimePickerViewUtil.initTimePicker(
                    orderActivity.mThis,
                    orderActivity.mPlaceOrderTime,
                    object : OnTimeSelectListener {
                        override fun onTimeSelect(date: Date?, v: View?) {

                            // Locale.US keeps the digits in Western form whatever the device
                            // locale is. The time is set before placeOrder runs so the request
                            // carries it.
                            orderActivity.mOrderEntity.starttime =
                                SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date)

                            orderActivity.placeOrder()
                        }
                    },
                )

                pvTime.show()
            }
        }
    }
}
