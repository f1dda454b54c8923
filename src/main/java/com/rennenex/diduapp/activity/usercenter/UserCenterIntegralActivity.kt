/*
 * Shows the points detail screen: it sets its layout, then configures the llTitleBar view from
 * that layout with initTitleBar and the points detail title.
 */
package com.rennenex.diduapp.activity.usercenter

import android.os.Bundle
import android.widget.LinearLayout
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar

/**
 *  积分详情
 */
class UserCenterIntegralActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_integral)
        val titleBar: LinearLayout = findViewById(R.id.llTitleBar)
        titleBar.initTitleBar(this, true, "积分详情")
    }
}
