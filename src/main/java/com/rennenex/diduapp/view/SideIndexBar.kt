package com.rennenex.diduapp.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.TextView

/**
 * A vertical bar of index words (e.g. "定位", "热门", "A"...). Touching or sliding over a word
 * reports it with its position and shows it in the overlay text view while the finger is down.
 */
class SideIndexBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    interface OnIndexTouchedChangedListener {
        fun onIndexChanged(index: String?, position: Int)
    }

    private var words: List<String> = emptyList()
    private var navigationBarHeight = 0
    private var overlayTextView: TextView? = null
    private var listener: OnIndexTouchedChangedListener? = null
    private var currentIndex = -1
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.GRAY
        textAlign = Paint.Align.CENTER
    }

    fun init(context: Context, words: List<String>): SideIndexBar {
        this.words = words
        paint.textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11f, context.resources.displayMetrics)
        invalidate()
        return this
    }

    /** Height kept free at the bottom, for a navigation bar drawn over the bar's parent. */
    fun setNavigationBarHeight(height: Int) {
        navigationBarHeight = height
        invalidate()
    }

    fun setOverlayTextView(overlay: TextView): SideIndexBar {
        overlayTextView = overlay
        return this
    }

    fun setOnIndexChangedListener(listener: OnIndexTouchedChangedListener) {
        this.listener = listener
    }

    // As wide as the widest word plus one text size, unless the parent fixes the width.
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val wanted = (words.maxOfOrNull { paint.measureText(it) } ?: 0f) + paint.textSize
        setMeasuredDimension(
            resolveSize(wanted.toInt(), widthMeasureSpec),
            getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        )
    }

    private fun itemHeight(): Float = (height - navigationBarHeight).coerceAtLeast(0).toFloat() / words.size

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (words.isEmpty()) return
        val itemHeight = itemHeight()
        // Each word sits centred in its own slot.
        val offset = (paint.descent() + paint.ascent()) / 2
        words.forEachIndexed { i, word ->
            canvas.drawText(word, width / 2f, itemHeight * i + itemHeight / 2 - offset, paint)
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (words.isEmpty()) return false
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                val index = (event.y / itemHeight()).toInt().coerceIn(0, words.size - 1)
                if (index != currentIndex) {
                    currentIndex = index
                    overlayTextView?.apply {
                        text = words[index]
                        visibility = VISIBLE
                    }
                    listener?.onIndexChanged(words[index], index)
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                currentIndex = -1
                overlayTextView?.visibility = GONE
            }
        }
        return true
    }
}
