/*
 * Activity extensions for short toasts and for showing or hiding the soft keyboard. The toast
 * functions post to the UI thread through runOnUiThread, so they can be called from any thread.
 */
package com.rennenex.diduapp.util

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast
import androidx.annotation.StringRes

//Toast
fun Activity.toast(content: CharSequence?) {
    // Null or empty content falls back to a fixed message, so a toast is always shown.
    val msg = if (TextUtils.isEmpty(content)) "未知错误，请稍后再试" else content.toString()

    runOnUiThread { Toast.makeText(this, msg, Toast.LENGTH_SHORT).show() }
}

fun Activity.toast(@StringRes message: Int) {
    runOnUiThread { Toast.makeText(this, message, Toast.LENGTH_SHORT).show() }
}

fun Activity.openKeyBord(mEditText: EditText, context: Context) {
    // The service is looked up through the passed context, not the receiver activity.
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.showSoftInput(mEditText, InputMethodManager.SHOW_IMPLICIT)
    // Toggles the keyboard in forced mode after the implicit show request.
    imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
}

//关闭软键盘
fun Activity.closeKeyBord(mEditText: EditText, context: Context) {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

    // Flag 0 hides the keyboard without extra conditions, using the field's window token.
    imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
}
