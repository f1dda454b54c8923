/*
 * Lets the user enter an amount, pick a payment method and pay, either to recharge a wallet
 * (request type 501) or to add a red-bag bonus to an order (502). initData reads the intent and
 * registers observers on the view model's resources, then initView sets up the agreement row and
 * the button and posts payListEvent. When the list arrives it fills the RecyclerView, and the
 * button posts Params to walletRechargePayEvent or redBagPayEvent. A successful response goes to
 * goPay, which dispatches on the selected entry's key to WeChat, Alipay or balance. Alipay results
 * come back through mHandler, and the red-bag path ends by handing the amount back through
 * setResult.
 */
package com.rennenex.diduapp.activity.usercenter

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.View
import android.widget.Toast

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.alipay.sdk.app.AuthTask
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.common.entity.WXPayParams
import com.rennenex.diduapp.activity.common.event.UserCenterRechargeActivityFinishEvent
import com.rennenex.diduapp.activity.usercenter.adapter.PayListAdapter
import com.rennenex.diduapp.activity.usercenter.entity.PaymentEntity
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.MySpannableString
import com.rennenex.diduapp.util.common.initTitleBar
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.util.pay.PayResult
import com.rennenex.diduapp.wxapi.WXPayExtData
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelpay.PayReq
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_usercenter_recharge.*

import org.greenrobot.eventbus.Subscribe

class UserCenterRechargeActivity :BaseActivity(){

    var instance: UserCenterRechargeActivity? = null

    /**
     * Filled only when payListResource succeeds; in mode 501 the "didupay" entry has already been
     * removed, so positions match the adapter's chooseIndex.
     */
    private lateinit var mPayList:MutableList<PaymentEntity>
    private lateinit var mPayListAdapter:PayListAdapter

    /**
     * Starts false in mode 501, where the user must tick the agreement row; mode 502 sets it true
     * because that row is hidden there.
     */
    private var mAgreementStatus:Boolean = false
    private var mTitleText:String = "充值中心"
    private var mBtnText:String = "立即充值"

    private var mRequestType:Int = 501 //501 代表充值中心（不含余额支付）；502 代表订单红包加价
    /**
     * Stays empty unless the activity was started with request type 502.
     */
    private var mOrderId:String = ""

    private val userCenterViewModel: UserCenterViewModel by lazy {
        getInjectViewModel(UserCenterViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_recharge)
        instance = this
        initData()
    }

    private fun initData(){
        // Any value other than 502, including a missing extra, falls back to the recharge
        // behaviour.
        mRequestType = intent.getIntExtra("request_type",501)
        if(mRequestType==502){
            // The !! makes order_id a precondition for type 502: starting this screen in red-bag
            // mode without it throws here.
            mOrderId = intent.getStringExtra("order_id")!!
            mTitleText = "订单红包"
            mBtnText = "红包加价"
            mAgreementStatus = true
        }

        userCenterViewModel.payListResource.observe(this, Observer {
            when(it.status){
                Status.SUCCESS ->{
                    mPayList = it.data as MutableList<PaymentEntity>
                    // Balance payment is offered only for the order red-bag flow; for recharge,
                    // getBalanceIndex finds the "didupay" entry and it is dropped if present.
                    if(mRequestType==501){
                        getBalanceIndex().let {
                            if(it>-1){
                                mPayList.removeAt(it)
                            }
                        }
                    }

                    mPayListAdapter = PayListAdapter(mPayList)
                    // The adapter is created only once the list has loaded, which is what the
                    // isInitialized check on the pay button relies on.
                    rv_payList.layoutManager = LinearLayoutManager(this)
                    rv_payList.adapter = mPayListAdapter
                    mPayListAdapter.setItemListener {
                        onItemClickFun{position,_->
                            if(position != mPayListAdapter.chooseIndex){
                                mPayListAdapter.chooseIndex = position
                                mPayListAdapter.notifyItemRangeChanged(0,mPayList.size)
                            }

                        }
                    }
                }
                Status.ERROR ->{
                    Logger.INS.d("ERROR")
                }
                Status.LOADING ->{
                    Logger.INS.d("LOADING")
                }
            }
        })

        userCenterViewModel.redBagPayResource.observe(this, Observer {
            when(it.status){
                Status.SUCCESS ->{
                    // The payload inside the response is interpreted by goPay according to the
                    // currently selected payment key.
                    goPay(it.data!!.data)
                }
                Status.ERROR ->{
                    Logger.INS.d("ERROR")
                    it.throwable?.message?.let { msg -> ToastUtil.show(this, msg) }
                }
                Status.LOADING ->{
                    Logger.INS.d("LOADING")
                }
            }
        })

        userCenterViewModel.walletRechargePayResource.observe(this, Observer {
            when(it.status){
                Status.SUCCESS ->{
                    goPay(it.data!!.data)
                }
                Status.ERROR ->{
                    Logger.INS.d("ERROR")
                    it.throwable?.message?.let { msg -> ToastUtil.show(this, msg) }
                }
                Status.LOADING ->{
                    Logger.INS.d("LOADING")
                }
            }
        })

        initView()
    }

    private fun initView(){
        llTitleBar.initTitleBar(this,true,mTitleText)

        // Only recharge mode shows the agreement row; its check icon flips with every tap on the
        // box.
        if(mRequestType==501) {
            var agreementSpan = MySpannableString(this, "我已阅读并同意《充值协议》").first("《充值协议》").size(12)
                .textColor(R.color.main_color1)
            tv_rechargeAgreement.text =
                agreementSpan.onClick(tv_rechargeAgreement, {
                    Toast.makeText(this, "《充值协议》", Toast.LENGTH_SHORT).show()
                })

            ll_rechargeAgreementBox.setOnClickListener {
                mAgreementStatus = !mAgreementStatus
                if (mAgreementStatus) {
                    iv_rechargeAgreementCheck.setImageResource(R.drawable.me_list_icon_xuanzhon2)
                } else {
                    iv_rechargeAgreementCheck.setImageResource(R.drawable.me_list_icon_weixuanzhon2)
                }
            }
        }else{
            ll_rechargeAgreementBox.visibility = View.GONE
        }

        btn_rechargeGo.text = mBtnText
        btn_rechargeGo.setOnClickListener {
            var editMoney = et_rechargeMoney.text.toString().trim()
            if(editMoney=="" || editMoney=="." || editMoney==".0" || editMoney.toDouble()<0.01){
                ToastUtil.show(this,"请输入金额")
            }else{
                if(!mAgreementStatus){
                    ToastUtil.show(this,"请同意充值协议")
                }else if(!::mPayListAdapter.isInitialized){
                    ToastUtil.show(this,"请选择支付方式")
                }else{
                    if(mRequestType==501) {
                        // Recharge sends the payment key in str1 and the amount in str2.
                        val params = Params()
                        params.str1 = mPayList[mPayListAdapter.chooseIndex].key
                        params.str2 = editMoney
                        userCenterViewModel.walletRechargePayEvent.value = params
                    }else{
                        // The red-bag request shifts the fields: order id in str1, payment key in
                        // str2, amount in str3.
                        val params = Params()
                        params.str1 = mOrderId
                        params.str2 = mPayList[mPayListAdapter.chooseIndex].key
                        params.str3 = editMoney
                        userCenterViewModel.redBagPayEvent.value = params
                    }
                }
            }
        }

        // Posted last, after all three observers have been registered on this activity's
        // lifecycle.
        userCenterViewModel.payListEvent.value = (true)
    }

    /**
     * Returns the position of the first entry whose key is "didupay", or -1 if there is none or
     * the list is empty.
     */
    fun getBalanceIndex():Int{
        var i = 0
        for (p in mPayList){
            if(p.key=="didupay"){
                return i
            }
            i++
        }
        return -1
    }

    /**
     * Message codes used in msg.what to tell mHandler which SDK produced the result.
     */
    private val ZFB = 1
    private val WX = 2
    /**
     * Bound to the main looper so the Alipay result, produced on a worker thread, is handled where
     * the UI may be touched.
     */
    private val mHandler: Handler = object : Handler(Looper.getMainLooper()){
        @SuppressLint("HandlerLeak")
        override fun handleMessage(msg: Message) {
            when(msg.what){
                ZFB -> {
                    // The worker thread puts the SDK's result map into msg.obj, and PayResult
                    // reads the status and result from it.
                    val result = PayResult(msg.obj as Map<String, String>)
                    val resultInfo = result.result// 同步返回需要验证的信息
                    val resultStatus = result.resultStatus
                    when(resultStatus){
                        "9000"->{
                            if(mRequestType==501) {
                                ToastUtil.show(this@UserCenterRechargeActivity, "支付成功")
                                this@UserCenterRechargeActivity.finish()
                            }else{
                               returnMoney()
                            }
                        }
                        else->{
                            Log.d("log_orderPayTest","支付没成功？："+result)
                        }
                    }
                }
                WX->{

                }
            }

        }
    }

    /**
     * The SDK call runs on a new thread, and its result map is sent to mHandler as a ZFB message.
     */
    private fun AliPay(orderInfo:String){
        val payRunnable: Runnable = Runnable {
            val alipay = AuthTask(this)
            val msp = alipay.authV2(orderInfo, true)
            Log.d("log_orderPayTest", "msp:$msp")
            val msg = Message()
            msg.what = ZFB
            msg.obj = msp
            mHandler.sendMessage(msg)
        }

        val payThread = Thread(payRunnable)
        payThread.start()
    }

    /**
     * Each PayReq field is copied from the WXPayParams that goPay built from the server map, and
     * the request is only sent when the WeChat app is installed.
     */
    private fun WXPay(params: WXPayParams){
        // IWXAPI 是第三方 App 和微信通信的 openApi 接口
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, params.appid, false)
        api.registerApp(params.appid)
        if (api.isWXAppInstalled) {
            val request = PayReq()
            request.appId = params.appid
            request.partnerId = params.partnerid
            request.prepayId= params.prepayid
            request.packageValue = params.`package`
            request.nonceStr= params.noncestr
            request.timeStamp= params.timestamp
            request.sign= params.paySign
            // Tags the request with this screen's name and mOrderId, serialized by Gson into
            // extData.
            var dataStr:WXPayExtData = WXPayExtData("UserCenterRechargeActivity",mOrderId)
            request.extData = Gson().toJson(dataStr)
            api.sendReq(request)
        } else {
           ToastUtil.show(this, "未安装微信")
        }
    }



    /**
     * Reads the trimmed amount from the text field again and returns it under the "money" extra
     * with RESULT_OK before finishing.
     */
    private fun returnMoney(){
        var returnIntent = Intent()
        var editMoney = et_rechargeMoney.text.toString().trim()
        returnIntent.putExtra("money",editMoney)
        setResult(Activity.RESULT_OK,returnIntent)
        this@UserCenterRechargeActivity.finish()
    }

    /**
     * Chooses the payment channel from the key of the currently selected list entry, so the
     * selection must not have changed since the order request was sent.
     */
    private fun goPay(payInfo:Any?){
        when(mPayList[mPayListAdapter.chooseIndex].key){
            "wxpay"->{//微信支付
                var payParams = WXPayParams()
                // The WeChat payload must be a Map; only the seven known keys are copied, and any
                // others are ignored.
                var map = payInfo as Map<*, *>
                for(it in map){
                    when(it.key){
                        "appid"->{
                            payParams.appid = it.value.toString()
                        }
                        "noncestr"->{
                            payParams.noncestr = it.value.toString()
                        }
                        "package"->{
                            payParams.`package` = it.value.toString()
                        }
                        "partnerid"->{
                            payParams.partnerid = it.value.toString()
                        }
                        "prepayid"->{
                            payParams.prepayid = it.value.toString()
                        }
                        "timestamp"->{
                            payParams.timestamp = it.value.toString()
                        }
                        "paySign"->{
                            payParams.paySign = it.value.toString()
                        }
                    }
                }
                WXPay(payParams)
            }
            "alipay"->{//支付宝支付
                // For Alipay, the payload's string form is passed on as the order info.
                var payInfo:String = payInfo.toString()
                AliPay(payInfo)
            }
            "didupay"->{//余额支付
                ToastUtil.show(this,"余额支付成功")
                returnMoney()
            }
            else->{//未知支付
                ToastUtil.show(this,"异常：未知支付")
            }
        }
    }


    //收到结束事件后，结束本页面
    @Subscribe
    fun finishPage(event:UserCenterRechargeActivityFinishEvent){
        // EventBus subscriber that closes this screen whenever a
        // UserCenterRechargeActivityFinishEvent is delivered to it.
        this@UserCenterRechargeActivity.finish()
    }



}
