package com.rennenex.diduapp.activity.common.event

//未登录跳转登录界面事件
class GoLoginEvent
