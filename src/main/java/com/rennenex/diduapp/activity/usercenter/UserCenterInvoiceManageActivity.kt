/*
 * Shows the invoice header management screen. It sets the layout, opens
 * UserCenterInvoiceEditActivity with a plain Intent when the add button is tapped, and fills the
 * title bar with a back icon and its title.
 */
package com.rennenex.diduapp.activity.usercenter

import android.content.Intent
import android.os.Bundle
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar
import kotlinx.android.synthetic.main.activity_usercenter_invoice_manage.*

class UserCenterInvoiceManageActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_invoice_manage)

        btn_invoiceAddPage.setOnClickListener {
            startActivity(Intent(this,UserCenterInvoiceEditActivity::class.java))
        }
        //初始化标题
        llTitleBar.initTitleBar(
            activity = this,
            showLeftIcon = true,
            title = "抬头管理"
        )
    }
}
