/*
 * Shows the screen for adding or editing an invoice title. It sets its layout, then configures the
 * llTitleBar view with initTitleBar and its title.
 */
package com.rennenex.diduapp.activity.usercenter

import android.os.Bundle
import android.widget.LinearLayout
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.initTitleBar

class UserCenterInvoiceEditActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_invoice_edit)
        val titleBar: LinearLayout = findViewById(R.id.llTitleBar)
        titleBar.initTitleBar(this, true, "添加/修改抬头")
    }
}
