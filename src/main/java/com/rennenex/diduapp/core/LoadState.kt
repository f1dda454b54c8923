/*
 * Singleton loading case of StateActionEvent; it carries no data.
 */
package com.rennenex.diduapp.core

object LoadState :
    StateActionEvent()
