package com.rennenex.diduapp.activity.common.event

//退出登录 提示
data class LogoutEvent(
        var title: String = "",
        var msg: String = ""
)
