/*
 * Sets the wallet layout and fills its title bar with a back icon and title; onCreate attaches no
 * other listeners or data.
 */
package com.rennenex.diduapp.activity.usercenter

import android.os.Bundle
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar
import kotlinx.android.synthetic.main.activity_usercenter_wallet.*

class UserCenterWalletActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_wallet)

        llTitleBar.initTitleBar(
            activity = this,
            showLeftIcon = true,
            title = "企业钱包"
        )
    }
}
