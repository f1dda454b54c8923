/*
 * Turns the left and right swipe callbacks into MainPageTouchEvent posts on the default EventBus,
 * then returns the base class's result.
 */
package com.rennenex.diduapp.util

import android.content.Context
import android.util.Log

import com.rennenex.diduapp.activity.index.event.MainPageTouchEvent

import org.greenrobot.eventbus.EventBus

class MyGestureListener(context: Context) : GestureListener(context) {


    override fun left(): Boolean {
        Log.e("log_test", "向左滑")
        // false marks a left swipe, and right posts true.
        EventBus.getDefault().post(MainPageTouchEvent(false))
        return super.left()
    }

    override fun right(): Boolean {
        Log.e("log_test", "向右滑")
        EventBus.getDefault().post(MainPageTouchEvent(true))
        return super.right()
    }

}
