/*
 * Sets up the address list adapter's builder so that tapping an item only writes that item to the
 * error log.
 */
package com.rennenex.diduapp.activity.order

import android.util.Log
import com.rennenex.diduapp.activity.order.adapter.AddressAdapter

/**
 * 地址列表的内部点击事件
 */
object AddressBuilderInitializer : (AddressAdapter.AddressBuilder) -> Unit {
    override fun invoke(builder: AddressAdapter.AddressBuilder) {
        builder.onItemClickFun {
            Log.e("log_orderOutput", it.toString())
        }
    }
}
