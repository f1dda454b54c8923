/*
 * Receives WeChat payment results. The activity hands its intent to the IWXAPI created in
 * onCreate, and the API calls back onResp on this handler. A successful pay response carries JSON
 * extra data, which is parsed into WXPayExtData. Its from field selects which EventBus finish
 * event to post, and then the activity finishes. Any other result shows a toast and finishes.
 */
package com.rennenex.diduapp.wxapi

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.event.OrderPayActivityFinishEvent
import com.rennenex.diduapp.activity.common.event.UserCenterRechargeActivityFinishEvent
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.common.ToastUtil
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import org.greenrobot.eventbus.EventBus

class WXPayEntryActivity : BaseActivity(), IWXAPIEventHandler {

    /**
     * Assigned in onCreate, which runs before onNewIntent can use it.
     */
    private lateinit var wxApi: IWXAPI

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_w_x_pay_entry)
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false)
        // The SDK reads the launching intent and calls onReq or onResp on this handler.
        wxApi.handleIntent(intent, this);
    }


    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // setIntent replaces the stored intent, so later getIntent calls see the new one.
        setIntent(intent)
        wxApi.handleIntent(intent, this)
    }

    override fun onReq(req: BaseReq?) {

    }

    /**
     * 回调
     * 支付成功后回到 回调到com.didu.diduapp.wxapi.WXPayEntryActivity
     */
    override fun onResp(resp: BaseResp?) {
        Log.d("log_orderPayTest", "onPayFinish, errCode = " + resp?.errCode );
        // Success needs errCode 0 and type 5. Any other combination, including a null resp, goes
        // to the else branch; for example, a nonzero errCode shows the toast and finishes.
        if ((resp?.errCode == 0) && (resp?.type == 5)) {
            if (resp is PayResp) {
                // 使用回调中的开发者自定义数据获取支付来源
                val extData = (resp as PayResp).extData
                // extData is the JSON string attached when the payment was started, and its from
                // field names the screen to notify.
                val extDataObj = Gson().fromJson(extData, WXPayExtData::class.java)

                // An unrecognised from value posts no event, but the activity still finishes
                // below.
                when(extDataObj.from) {
                    "UserCenterRechargeActivity" -> {
                        // 发出充值活动退出事件
                        EventBus.getDefault().post(UserCenterRechargeActivityFinishEvent())
                    }

                    "OrderPayActivity" -> {
                        // 发出订单支付页面退出事件
                        EventBus.getDefault().post(OrderPayActivityFinishEvent())
                    }
                }
                // 支付成功再退出
                finish()
            }
        } else {
            // The same toast is shown for every non-success result, whatever its errCode.
            ToastUtil.show(this, "已放弃支付");
            finish()
        }
    }
}
