/*
 * Declares an empty class with a no-argument constructor and no state.
 */
package com.rennenex.diduapp.activity.common.event

class OrderPayActivityFinishEvent()
