package com.rennenex.diduapp.activity.common.event

import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem

//跳转界面事件
class CommonJumpActivityEvent(val item: UserCenterButtonGroupItem)
