package com.rennenex.diduapp.activity.common.event

//用户中心充值成功  finish 充值调用的界面
class UserCenterRechargeActivityFinishEvent()
