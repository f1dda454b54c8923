package com.rennenex.diduapp.util.common

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.AbsoluteSizeSpan
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * Text styled in a chain: first(part) picks the first occurrence of part, and size, textColor and
 * onClick style the part picked last.
 */
class MySpannableString(private val context: Context, text: CharSequence) : SpannableString(text) {
    private var start = 0
    private var end = 0

    fun first(part: String): MySpannableString {
        // A part not in the text picks nothing, so the styles after it change nothing.
        val index = toString().indexOf(part)
        start = if (index < 0) 0 else index
        end = if (index < 0) 0 else index + part.length
        return this
    }

    /** Text size in sp. */
    fun size(sp: Int): MySpannableString {
        setSpan(AbsoluteSizeSpan(sp, true), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    fun textColor(@ColorRes color: Int): MySpannableString {
        setSpan(ForegroundColorSpan(ContextCompat.getColor(context, color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return this
    }

    /**
     * Makes the part tappable in textView, which must show this text.
     */
    fun onClick(textView: TextView, action: () -> Unit): MySpannableString {
        setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) = action()

            // Keeps the part's own colour, without underline.
            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = false
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.movementMethod = LinkMovementMethod.getInstance()
        return this
    }
}
