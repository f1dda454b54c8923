package com.rennenex.diduapp.core

/**
 * 公共状态
 *
 */
sealed class StateActionEvent
