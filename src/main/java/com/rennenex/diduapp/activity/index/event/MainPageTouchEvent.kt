/*
 * Event object holding one flag, isToRight, which defaults to false.
 */
package com.rennenex.diduapp.activity.index.event

class MainPageTouchEvent(
    val isToRight: Boolean = false
)
