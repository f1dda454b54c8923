/*
 * Routes d, i and e calls to android.util.Log through one enum instance, whose tag and flags
 * setUpLogger replaces.
 */
package com.rennenex.diduapp.util

import android.util.Log

enum class Logger {
    INS;

    private var isTest = false
    private var isDebug = true
    private var TAG = "Logger" // 用于输入日志的类或者T

    fun setUpLogger(isDebug: Boolean, tag: String, isTest: Boolean = false) {

        this.isDebug = isDebug
        this.TAG = tag
        this.isTest = isTest
    }

    fun d(tag: String = TAG, message: String) = check { Log.d(tag, message) }

    fun d(msg: String) = d(TAG, msg)

    fun i(tag: String = TAG, message: String) = check { Log.i(tag, message) }

    fun e(tag: String = TAG, message: String) = check { Log.e(tag, message) }


    private fun check(block: () -> Unit) {

        // Test mode silences output even when debug is on, so both flags must allow it.
        if (!isDebug || isTest) return

        block()
    }
}
