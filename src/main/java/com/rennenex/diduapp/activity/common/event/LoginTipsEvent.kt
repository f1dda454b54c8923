package com.rennenex.diduapp.activity.common.event

import com.rennenex.diduapp.activity.login.entity.UserEntity

//判断是登录/ 注册 提示
class LoginTipsEvent(val accountInfo: UserEntity?)
