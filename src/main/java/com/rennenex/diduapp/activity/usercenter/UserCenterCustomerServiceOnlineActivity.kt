/*
 * Online customer service screen, which for now only inflates its layout and sets up the shared
 * title bar with the same title as the hub.
 */
package com.rennenex.diduapp.activity.usercenter

import android.os.Bundle
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar
import kotlinx.android.synthetic.main.activity_usercenter_customer_service_online.*

class UserCenterCustomerServiceOnlineActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_customer_service_online)
        // 页面初始化
        llTitleBar.initTitleBar(this, true, "客服中心")
    }
}
