/*
 * Shows the priced order passed in as JSON, lets the user change its note and invoice type, and
 * places it. mOrder is the single object that every step changes. The note screen's result sets
 * desc, an invoice-type click sets invoicetype, and the place-order button hands the whole object
 * to orderCreatEvent. When orderCreatResource succeeds, the pay screen opens with the new orderid
 * and mOrder.money. initData must run before initView, because initView reads mOrder.
 */
package com.rennenex.diduapp.activity.order

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.AddressAdapter
import com.rennenex.diduapp.activity.order.adapter.OrderConfirmInvoiceTypeAdapter
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.usercenter.entity.InvoiceTypeEntity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.MediumUtil
import com.rennenex.diduapp.util.common.initTitleBar
import com.rennenex.diduapp.util.toast
import com.google.gson.Gson

/**
 * 确认订单：展示已计价的订单，填写备注、选择发票类型后下单，成功后进入支付
 */
class OrderConfirmActivity : BaseActivity() {
    private val orderViewModel: OrderViewModel by lazy { getInjectViewModel(OrderViewModel::class.java) }
    private lateinit var mOrder: OrderEntity
    private lateinit var mInvoiceTypeAdapter: OrderConfirmInvoiceTypeAdapter

    /**
     * The position of the chosen type is the order's invoicetype.
     */
    private val mInvoiceTypeList = mutableListOf(
        InvoiceTypeEntity("不需要发票", "", true),
        InvoiceTypeEntity("需要发票", "下单后可在发票页申请开具", false)
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_confirm)
        initData()
        initView()
    }

    private fun initData() {
        // The "order" extra is required: the priced order's JSON from OrderActivity.
        mOrder = Gson().fromJson(intent.getStringExtra("order"), OrderEntity::class.java)

        // 下单结果：成功后进入支付页
        orderViewModel.orderCreatResource.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    startActivity(Intent(this, OrderPayActivity::class.java).apply {
                        putExtra("request_type", DiDuConstant.REQUEST_ORDER_PAY1)
                        // A success must carry a body with data; if either is null, this line
                        // throws.
                        putExtra("orderid", it.data!!.data!!.orderid)
                        // The pay screen gets the money of the order as it was priced, not a value
                        // from the create response.
                        putExtra("price", mOrder.money)
                    })
                    // Closed so the same order cannot be placed twice.
                    finish()
                }
                Status.ERROR -> toast(it.throwable?.message ?: "")
                Status.LOADING -> {}
            }
        })
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.llTitleBar).initTitleBar(this, true, "确认订单")

        // 地址（只读）
        findViewById<RecyclerView>(R.id.rv_orderConfirmAddress).apply {
            layoutManager = LinearLayoutManager(this@OrderConfirmActivity)
            adapter = AddressAdapter(mOrder.shipaddress, false).apply { setItemListener(AddressBuilderInitializer) }
            isNestedScrollingEnabled = false
        }

        findViewById<TextView>(R.id.tv_orderConfirmTime).text = mOrder.starttime
        findViewById<TextView>(R.id.tv_orderConfirmTruckType).text = mOrder.trucktype_text
        // The format string takes the truck's volume first and its load weight second.
        findViewById<TextView>(R.id.tv_orderConfirmTiJi).text = String.format(
            resources.getString(R.string.order_confirm_tiji_value),
            mOrder.truckvolume, mOrder.truckloadweight
        )
        findViewById<TextView>(R.id.tv_orderConfirmMedium).text = MediumUtil.get(mOrder)
        findViewById<TextView>(R.id.tv_orderConfirmMoney).text = mOrder.money
        showNote()

        // 备注
        findViewById<LinearLayout>(R.id.ll_btn_orderConfirmNote).setOnClickListener {
            val intent = Intent(this, OrderConfirmNoteActivity::class.java)
            // The current note goes along so the note screen starts from it. Its answer comes back
            // in onActivityResult under REQUEST_ORDER_NOTE.
            intent.putExtra("note", mOrder.desc)
            startActivityForResult(intent, DiDuConstant.REQUEST_ORDER_NOTE)
        }

        // 发票类型
        mInvoiceTypeList.forEachIndexed { i, type -> type.flag = i == mOrder.invoicetype }
        mInvoiceTypeAdapter = OrderConfirmInvoiceTypeAdapter(this, mInvoiceTypeList)
        // The adapter gets the same index as the flags, and each click below sets both again
        // together.
        mInvoiceTypeAdapter.chooseIndex = mOrder.invoicetype
        mInvoiceTypeAdapter.setItemListener {
            onItemClickFun { position, _ ->
                mOrder.invoicetype = position
                mInvoiceTypeAdapter.chooseIndex = position
                mInvoiceTypeList.forEachIndexed { i, type -> type.flag = i == position }
                mInvoiceTypeAdapter.notifyDataSetChanged()
            }
        }
        findViewById<RecyclerView>(R.id.rv_orderConfirmInvoiceType).apply {
            layoutManager = LinearLayoutManager(this@OrderConfirmActivity)
            adapter = mInvoiceTypeAdapter
            isNestedScrollingEnabled = false
        }

        // 下单
        findViewById<Button>(R.id.btn_orderConfirmPlaceOrder).setOnClickListener {
            // The current mOrder, with any edited note and invoice type, is what gets placed. Each
            // tap sets the event again.
            orderViewModel.orderCreatEvent.value = mOrder
        }
    }

    private fun showNote() {
        // An empty desc is shown as "无", while the order itself still carries the empty string.
        findViewById<TextView>(R.id.tv_orderConfirmNote).text = if (mOrder.desc == "") "无" else mOrder.desc
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled note screen leaves the note as it was.
        if (requestCode == DiDuConstant.REQUEST_ORDER_NOTE && resultCode == Activity.RESULT_OK) {
            // The note travels with the order as its desc.
            mOrder.desc = data?.getStringExtra("note") ?: ""
            showNote()
        }
    }
}
