/*
 * "My drivers" screen: the info row opens UserCenterDriverInfoActivity, the add button shows the
 * in-layout panel ll_driverAddPage, and its cancel button hides the panel again.
 */
package com.rennenex.diduapp.activity.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.util.common.initTitleBar
import kotlinx.android.synthetic.main.activity_usercenter_driver.*

class UserCenterDriverActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_driver)
        ll_btn_driverInfo.setOnClickListener {
            startActivity(
                Intent(
                    this@UserCenterDriverActivity,
                    UserCenterDriverInfoActivity::class.java
                )
            )
        }
        btn_driverAdd.setOnClickListener {
            ll_driverAddPage.visibility = View.VISIBLE
        }
        btn_driverAddCancel.setOnClickListener {
            ll_driverAddPage.visibility = View.GONE
        }
        // Giving the panel its own click listener makes it consume taps on its background, so
        // those taps show a toast and do not reach the views underneath.
        ll_driverAddPage.setOnClickListener {
            ToastUtil.show(this, "点击遮罩层没用")
        }
        llTitleBar.initTitleBar(this, true, "我的司机")
    }
}
