/*
 * Builds a bottom-anchored date-time picker dialog whose range runs from a given timestamp to 180
 * days ahead. It also supplies a timestamp six hours and six minutes from now. Timestamps are
 * exchanged as yyyy-MM-dd HH:mm:ss strings, which getCalendar parses to set the start of the
 * range.
 */
package com.rennenex.diduapp.util.picker

import android.content.Context
import android.graphics.Color
import android.util.Log
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.bigkoo.pickerview.view.TimePickerView
import com.rennenex.diduapp.R
import com.google.gson.Gson
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

object TimePickerViewUtil {
    fun initTimePicker(mThis: Context, time: String, listener: OnTimeSelectListener): TimePickerView {
        val startCalendar = Calendar.getInstance()
        // The six-argument set gives midnight on January 1 of next year, used only to detect
        // whether the range crosses a year boundary.
        startCalendar[startCalendar[Calendar.YEAR] + 1, Calendar.JANUARY, 1, 0, 0] = 0
        val endCalendar = Calendar.getInstance()
        endCalendar[Calendar.DAY_OF_YEAR] = endCalendar[Calendar.DAY_OF_YEAR] + 180
        // The year column shows only when the 180-day window reaches next year: from July 15 the
        // end falls in January, so it shows; from March 1 it ends in late August, so it is hidden.
        // Seconds are never shown.
        val shownColumns = booleanArrayOf(startCalendar.time.compareTo(endCalendar.time) < 0, true, true, true, true, false)
        //时间选择器
        val pvTime = TimePickerBuilder(mThis, listener)
            .addOnCancelClickListener { Log.d("log_test", "addOnCancelClickListener") }
            .setTimeSelectChangeListener { date -> Log.d("log_test", "setTimeSelectChangeListener:" + Gson().toJson(date)) }
            .setType(shownColumns)
            .isDialog(true)
            .setItemVisibleCount(5)
            .setLineSpacingMultiplier(2.0f)
            .isAlphaGradient(true)
            .setSubmitText("预约")
            .setDividerColor(Color.parseColor("#121935"))
            .setTextColorOut(Color.parseColor("#9E9EA6"))
            .setCancelColor(Color.parseColor("#9E9EA6"))
            .setTextColorCenter(Color.parseColor("#F34105"))
            .setSubmitColor(Color.parseColor("#F34105"))
            .setRangDate(getCalendar(time), endCalendar)
            .build()
        // Stretches the dialog content to full width at the bottom, with a slide animation and
        // light dimming.
        val dialog = pvTime.dialog
        if (dialog != null) {
            val params = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM
            )
            params.leftMargin = 0
            params.rightMargin = 0
            pvTime.dialogContainerLayout.layoutParams = params
            val dialogWindow = dialog.window
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim) //修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM) //改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f)
            }
        }
        return pvTime
    }

    fun getCurrentTime(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(currentCalendar.time)
    }

    private val currentCalendar: Calendar
        get() {
            val calendar = Calendar.getInstance()
            // Lenient overflow carries the extra minutes and hours: at 10:58 the minute becomes 64
            // and the hour 16, which resolves to 17:04:00.
            calendar[calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH], calendar[Calendar.HOUR_OF_DAY] + 6, calendar[Calendar.MINUTE] + 6] =
                0
            Log.d("log_test", SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(calendar.time))
            return calendar
        }

    private fun getCalendar(time: String): Calendar {
        val selectedDate = Calendar.getInstance()
        // The string must match yyyy-MM-dd HH:mm:ss, otherwise parse throws a ParseException.
        selectedDate.time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(time)!!
        return selectedDate
    }
}
