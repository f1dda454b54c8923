/*
 * Shows the driver info screen: it sets its content layout, then configures that layout's
 * llTitleBar through initTitleBar, passing this activity, the flag true and the driver title.
 */
package com.rennenex.diduapp.activity.usercenter

import android.os.Bundle
import android.widget.LinearLayout
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar

/**
 * 我的司机信息
 */
class UserCenterDriverInfoActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_driver_info)
        val titleBar: LinearLayout = findViewById(R.id.llTitleBar)
        titleBar.initTitleBar(this, true, "我的司机")
    }
}
