/*
 * Customer service hub: one button opens the online service screen, and two other buttons show and
 * hide a phone-number panel that sits in this same layout.
 */
package com.rennenex.diduapp.activity.usercenter

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar
import kotlinx.android.synthetic.main.activity_usercenter_customer_service.*

class UserCenterCustomerServiceActivity: BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_customer_service)

        // 在线客服按钮点击事件
        tv_btn_customerServiceOnline.setOnClickListener {
            startActivity(Intent(this@UserCenterCustomerServiceActivity, UserCenterCustomerServiceOnlineActivity::class.java))
        }

        // 弹出客服电话按钮
        tv_btn_customerServiceShowTel.setOnClickListener {
            // The phone panel is not a dialog or a new screen; it is shown and hidden only by
            // changing its visibility.
            ll_customerServicePage.visibility = View.VISIBLE
        }

        // 取消按钮
        tv_btn_customerServiceCancel.setOnClickListener {
            ll_customerServicePage.visibility = View.GONE
        }

        // 标题栏
        llTitleBar.initTitleBar(this, true, "客服中心")
    }
}
