/*
 * Screen for the order service record. It only runs the base setup and sets its layout, with no
 * views bound afterwards.
 */
package com.rennenex.diduapp.activity.order

import android.os.Bundle
import com.rennenex.diduapp.R
import com.rennenex.diduapp.common.BaseActivity

/**
 * 订单服务记录的 activity
 */
class OrderDetailServiceRecordActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail_service_record)
    }
}
