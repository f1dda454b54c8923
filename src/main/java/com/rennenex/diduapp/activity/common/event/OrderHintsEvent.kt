/*
 * Declares an empty class, so an instance carries only its type.
 */
package com.rennenex.diduapp.activity.common.event

class OrderHintsEvent
