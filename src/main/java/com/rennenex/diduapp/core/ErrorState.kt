/*
 * Failure case of StateActionEvent, carrying an optional error message.
 */
package com.rennenex.diduapp.core

class ErrorState(val message: String?) :
    StateActionEvent()
