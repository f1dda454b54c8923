/*
 * Shows the invoice screen. After the layout is set, a tap on the invoice manage row opens
 * UserCenterInvoiceManageActivity, and the title bar is set up with initTitleBar. Both views are
 * looked up after setContentView, because findViewById needs the inflated layout.
 */
package com.rennenex.diduapp.activity.usercenter

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar

/**
 * 发票
 */
class UserCenterInvoiceActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_invoice)
        val btnInvoiceManage: LinearLayout = findViewById(R.id.ll_btn_invoiceManage)
        btnInvoiceManage.setOnClickListener {
            startActivity(Intent(this, UserCenterInvoiceManageActivity::class.java))
        }
        val titleBar: LinearLayout = findViewById(R.id.llTitleBar)
        titleBar.initTitleBar(this, true, "发票")
    }
}
