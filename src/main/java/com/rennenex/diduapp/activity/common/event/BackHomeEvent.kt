package com.rennenex.diduapp.activity.common.event

//回到主页事件
class BackHomeEvent
