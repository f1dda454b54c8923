/*
 * Keeps one process-wide list of live activities so that they can be closed together. Activities
 * join through addActivity and leave through removeActivity, with the list logged before and after
 * each change. finishAll closes every tracked activity except those whose simple class name
 * matches MainActivity's, then empties the list.
 */
package com.rennenex.diduapp.common

import android.app.Activity
import android.util.Log

import com.rennenex.diduapp.activity.MainActivity

import java.util.ArrayList

/**
 * activity管理类
 */
object ActivityBox {
    /**
     * This is a plain ArrayList, so an activity added twice is held twice, and remove drops only
     * the first copy.
     */
    private val activities = ArrayList<Activity>()

    //结束Activity
    private fun finishActivity(activity: Activity) {
        if (!activity.isFinishing) { //判断Activity是否正在结束
            activity.finish()
        }
    }

    //添加Activity
    fun addActivity(activity: Activity) {
        val activityList = activities
        log("添加前activities：$activityList")
        activityList.add(activity)
        log("执行操作：addActivity---------" + activity.javaClass.simpleName)
        log("添加后activities：$activityList")
        log("******************************************************************")
    }

    //移除Activity
    fun removeActivity(activity: Activity) {
        val activityList = activities
        log("移除前activities：$activityList")
        log("removeActivity---------" + activity.javaClass.simpleName)
        // The activity is finished before it is removed. finishActivity skips an activity that is
        // already finishing.
        finishActivity(activity)
        activityList.remove(activity)
        log("移除后activities：$activityList")
        log("******************************************************************")
    }

    //退出所有activities
    fun finishAll() {
        log("finishAll")
        val activityList = activities
        log("finishAll前的activities：$activityList")

        //移除剩余的界面
        for (activity in activityList) {
            if (activity.javaClass.simpleName == MainActivity::class.java.simpleName) continue
            finishActivity(activity)
            log("finishAll-------remove---------" + activity.javaClass.simpleName)
        }
        // This clears every entry, including MainActivity's, so MainActivity is no longer tracked
        // even though it stays open.
        activityList.clear()
        log("finishAll后的activities：$activityList")
    }

    private fun log(value: String) {
        Log.d("log_activityBox", value)
    }
}
