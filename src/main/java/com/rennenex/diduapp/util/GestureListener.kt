package com.rennenex.diduapp.util

import android.content.Context
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

/**
 * A touch listener that reports horizontal flings: left() for a fling to the left, right() for one
 * to the right. Subclasses override them; their result is the touch's result.
 */
open class GestureListener(context: Context) : View.OnTouchListener {

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            if (e1 == null) return false
            val dx = e2.x - e1.x
            // Only mostly-horizontal moves of at least MIN_DISTANCE pixels count.
            if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(e2.y - e1.y)) return false
            return if (dx < 0) left() else right()
        }
    })

    open fun left(): Boolean = false

    open fun right(): Boolean = false

    override fun onTouch(v: View, event: MotionEvent): Boolean = gestureDetector.onTouchEvent(event)

    companion object {
        private const val MIN_DISTANCE = 100
    }
}
