/*
 * Shows an order's fee breakdown. initView observes orderFeeInfoResource and then puts the
 * "order_id" extra into orderFeeInfoEvent. A successful answer fills the total, the tips and a
 * list of fee rows through showPrice, and errors appear as a toast.
 */
package com.rennenex.diduapp.activity.order

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.OrderDetailPriceAdapter
import com.rennenex.diduapp.activity.order.entity.OrderPriceEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.common.initTitleBar
import com.rennenex.diduapp.util.toast

/**
 * 订单费用明细
 */
class OrderDetailPriceActivity : BaseActivity() {
    private val orderViewModel: OrderViewModel by lazy { getInjectViewModel(OrderViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail_price)
        initView()
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.llTitleBar).initTitleBar(this, true, "费用明细")

        orderViewModel.orderFeeInfoResource.observe(this, Observer {
            when (it.status) {
                // A success whose body or data is null shows nothing.
                Status.SUCCESS -> it.data?.data?.let { price -> showPrice(price) }
                Status.ERROR -> toast(it.throwable?.message ?: "")
                Status.LOADING -> {}
            }
        })
        // The "order_id" extra is required.
        orderViewModel.orderFeeInfoEvent.value = intent.getStringExtra("order_id")!!
    }

    private fun showPrice(price: OrderPriceEntity) {
        findViewById<TextView>(R.id.tv_orderDetailPriceMoney).text = price.money
        findViewById<TextView>(R.id.tv_orderDetailPriceTips).text = price.tips
        // The layout manager and a new adapter are set on each success, so a later answer replaces
        // the rows rather than adding to them.
        findViewById<RecyclerView>(R.id.rv_orderDetailPriceList).apply {
            layoutManager = LinearLayoutManager(this@OrderDetailPriceActivity)
            // The adapter gets a mutable copy of the price list.
            adapter = OrderDetailPriceAdapter(price.list.toMutableList())
        }
    }
}
