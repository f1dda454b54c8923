package com.rennenex.diduapp.activity.web.event

import android.app.Activity

//网页返回事件，activity 为发起返回的页面
class WebViewGoBackEvent(val activity: Activity)
