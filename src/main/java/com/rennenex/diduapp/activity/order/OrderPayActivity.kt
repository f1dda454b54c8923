/*
 * Lets the user pay for an order with a payment method chosen from a list that UserCenterViewModel
 * loads, then moves on to the order detail page. The order id and price come from intent extras.
 * The pay button writes the chosen method's key into the shared mOrder and posts it to one of two
 * OrderViewModel events, depending on mRequestType. Either result reaches switchPayStyle, which
 * uses mOrder.paystyle to run Alipay on a background thread, call the WeChat SDK, or go straight
 * to the detail page. Closing, pressing back, the finish event and a successful payment all leave
 * through goOrderDetail.
 */
package com.rennenex.diduapp.activity.order

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.util.Log
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alipay.sdk.app.AuthTask
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.entity.WXPayParams
import com.rennenex.diduapp.activity.common.event.OrderPayActivityFinishEvent
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.usercenter.adapter.PayListAdapter
import com.rennenex.diduapp.activity.usercenter.entity.PaymentEntity
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.util.pay.PayResult
import com.rennenex.diduapp.wxapi.WXPayExtData
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.Subscribe

class OrderPayActivity : BaseActivity() {
    private val orderViewModel: OrderViewModel by lazy { getInjectViewModel(OrderViewModel::class.java) }
    private val userCenterViewModel: UserCenterViewModel by lazy { getInjectViewModel(UserCenterViewModel::class.java) }
    private lateinit var mThis: Context
    /**
     * Defaults to REQUEST_ORDER_PAY1 when the extra is missing. Any other value sends payment to
     * the timeout-fee event instead.
     */
    private var mRequestType: Int = DiDuConstant.REQUEST_ORDER_PAY1
    /**
     * orderid and money are set once in initData. paystyle is overwritten on every pay click, and
     * switchPayStyle reads it later, so a result is handled according to the most recent choice.
     */
    private lateinit var mOrder: OrderEntity
    lateinit var mPayList: List<PaymentEntity>
    lateinit var mPayListAdapter: PayListAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_pay)
        initData()
        initView()
    }

    private fun initData() {
        mThis = this
        mOrder = OrderEntity()
        mRequestType = intent.getIntExtra("request_type", DiDuConstant.REQUEST_ORDER_PAY1)
        // Both extras are required, because the !! throws when either one is absent.
        mOrder.orderid = intent.getStringExtra("orderid")!!
        mOrder.money = intent.getStringExtra("price")!!
        // This starting value is replaced by the selected method's key before any pay request is
        // posted.
        mOrder.paystyle = "didupay"

        // The adapter is built only on SUCCESS. ERROR and LOADING are only logged and leave
        // mPayListAdapter uninitialized, so the pay button then shows the slow-network toast.
        userCenterViewModel.payListResource.observe(this) {
            when (it.status) {
                Status.SUCCESS -> {
                    mPayList = it.data!!
                    mPayListAdapter = PayListAdapter(mPayList)
                    this.findViewById<RecyclerView>(R.id.rv_payList).layoutManager =
                        LinearLayoutManager(this)
                    findViewById<RecyclerView>(R.id.rv_payList).adapter = mPayListAdapter
                    mPayListAdapter.setItemListener {
                        onItemClickFun { position, _ ->
                            if (position != mPayListAdapter.chooseIndex) {
                                mPayListAdapter.chooseIndex = position
                                // Rebinding every row, for example positions 0 to 4 of a five-item
                                // list, lets each row be redrawn against the new chooseIndex.
                                mPayListAdapter.notifyItemRangeChanged(0, mPayList.size)
                            }
                        }
                    }
                }
                Status.ERROR -> {
                    Logger.INS.d(msg = "ERROR")
                }
                Status.LOADING -> {
                    Logger.INS.d(msg = "LOADING")
                }
            }
        }

        orderViewModel.orderPayResource.observe(this) {
            when (it.status) {
                // data!! throws on a SUCCESS without data. The inner data is passed on untyped
                // because its shape depends on paystyle: switchPayStyle reads it as a string for
                // Alipay and as a map for WeChat.
                Status.SUCCESS -> switchPayStyle(it.data!!.data)
                Status.ERROR -> it.throwable?.localizedMessage?.let { message ->
                    ToastUtil.show(this, message)
                }
                Status.LOADING -> {
                    Logger.INS.d(msg = "LOADING")
                }
            }
        }

        orderViewModel.orderTimeoutFeePayResource.observe(this) {
            when (it.status) {
                Status.SUCCESS -> switchPayStyle(it.data!!.data)
                Status.ERROR -> it.throwable?.localizedMessage?.let { message ->
                    ToastUtil.show(this, message)
                }
                Status.LOADING -> {
                    Logger.INS.d(msg = "LOADING")
                }
            }
        }

    }


    private fun initView() {
        findViewById<TextView>(R.id.tv_payOrderPrice).text = "￥ ${mOrder.money}"

        findViewById<ImageView>(R.id.iv_orderPayClose).setOnClickListener {
            goOrderDetail()
        }

        // Both observers are registered in initData before this event is posted, so initData must
        // run before initView, as onCreate does.
        userCenterViewModel.payListEvent.value = true

        findViewById<Button>(R.id.btn_goPayOption).setOnClickListener {
            // mPayList and mPayListAdapter are lateinit and set only on the list's SUCCESS
            // callback, so this click waits until the pay list has loaded.
            if (!::mPayListAdapter.isInitialized) {
                ToastUtil.show(this, "网络加载速度慢，稍后重试")
                return@setOnClickListener
            }
            // chooseIndex indexes the same mPayList the adapter was built from, so the selected
            // row maps directly to its payment key.
            mOrder.paystyle = mPayList[mPayListAdapter.chooseIndex].key
            if (mRequestType == DiDuConstant.REQUEST_ORDER_PAY1) orderViewModel.orderPayEvent.value = mOrder
            else orderViewModel.orderTimeoutFeePayEvent.value = mOrder
        }
    }

    private fun switchPayStyle(data: Any?) {
        // Only "alipay", "didupay" and "wxpay" are handled. Any other key shows an error toast and
        // keeps the page open.
        when (mOrder.paystyle) {
            "alipay" -> {
                AliPay(data.toString())
            }
            "didupay" -> {
                ToastUtil.show(this, "余额支付成功")
                goOrderDetail()
            }
            "wxpay" -> {
                // Copies the seven known keys from the response map into WXPayParams. Keys outside
                // these seven are ignored, and a data value that is not a Map makes the cast
                // throw.
                WXPay(WXPayParams().apply {
                    (data as Map<*, *>).apply {
                        entries.forEach {
                            when (it.key) {
                                "appid" -> appid = it.value.toString()
                                "noncestr" -> noncestr = it.value.toString()
                                "package" -> `package` = it.value.toString()
                                "partnerid" -> partnerid = it.value.toString()
                                "prepayid" -> prepayid = it.value.toString()
                                "timestamp" -> timestamp = it.value.toString()
                                "paySign" -> paySign = it.value.toString()
                            }
                        }
                    }
                })
            }
            else -> ToastUtil.show(this, "异常：未知支付")
        }
    }

    /**
     * These values tag the messages sent to mHandler. The WX branch of the handler does nothing.
     */
    private val ZFB = 1
    private val WX = 2
    /**
     * The handler is bound to the main looper, so goOrderDetail runs on the UI thread even though
     * the Alipay call finishes on a worker thread.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (msg.what == ZFB) {
                @Suppress("UNCHECKED_CAST")
                val result = PayResult(msg.obj as Map<String, String>)
                // Reading result.result here has no effect on which branch is taken.
                result.result
                // Only a resultStatus of "9000" leads to the detail page. Any other status is only
                // logged, and the user stays on this page.
                if (TextUtils.equals(result.resultStatus, "9000")) {
                    goOrderDetail()
                } else {
                    Log.d("log_orderPayTest", "支付没成功？：${result.resultStatus}")
                }
            } else if (msg.what == WX) {
            }
        }
    }

    private fun AliPay(orderInfo: String) {
        // 在线程中处理耗时情况
        val runnable = Runnable {
            // authV2 is called off the main thread, as the comment above notes. Its result map is
            // handed back to the UI thread through a Message rather than handled here.
            val map = AuthTask(this).authV2(orderInfo, true)
            Log.d("log_orderPayTest", "msp:${map["resultStatus"]}")
            val message = Message()
            message.what = ZFB
            message.obj = map
            mHandler.sendMessage(message)
        }
        Thread(runnable).start()
    }

    private lateinit var wxApi: IWXAPI
    private fun WXPay(payObj: WXPayParams) {
        // A new API instance is created and registered with the appid from the server response on
        // every pay attempt.
        wxApi = WXAPIFactory.createWXAPI(this, payObj.appid, false)
        wxApi.registerApp(payObj.appid)
        if (wxApi.isWXAppInstalled) {
            val req = PayReq()
            req.appId = payObj.appid
            req.partnerId = payObj.partnerid
            req.prepayId = payObj.prepayid
            req.packageValue = payObj.`package`
            req.nonceStr = payObj.noncestr
            req.timeStamp = payObj.timestamp
            req.sign = payObj.paySign
            // Tags the request with this page's name and the order id, serialised to JSON with
            // Gson.
            req.extData = Gson().toJson(WXPayExtData("OrderPayActivity", mOrder.orderid))
            wxApi.sendReq(req)
        } else {
            // With WeChat not installed, no request is sent and the page stays open.
            ToastUtil.show(this, "未安装微信")
        }
    }

    private fun goOrderDetail() {
        val intent = Intent(this, OrderDetailActivity::class.java)
        intent.putExtra("orderid", mOrder.orderid)
        startActivity(intent)
        // Finishing here keeps this page out of the back stack once the detail page is shown.
        finish()
    }

    /**
     * Lets another component close this page through OrderPayActivityFinishEvent, ending on the
     * detail page like the other exits.
     */
    @Subscribe
    fun finishPage(event: OrderPayActivityFinishEvent) {
        goOrderDetail()
    }

    override fun onBackPressed() {
        // super is not called, so back never simply pops this page and always goes to the order
        // detail page.
        goOrderDetail()
    }

}
