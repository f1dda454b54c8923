/*
 * Shows one order loaded from the server and lets the user act on it according to its status.
 * onCreate wires every listener and view-model observer through initButton, then initData posts
 * the order id to the detail event. Each successful detail response replaces mOrder, and initView
 * rebuilds the screen: initWithDefault hides the status-specific parts and fills the common
 * modules, then one branch per numeric status shows its own buttons, driver card, map or rating
 * box. Cancel, rating, fare top-up and payment return all end by posting the same detail event
 * again, so the screen refreshes from server data. The map view is created only on the first
 * in-service load, and its lifecycle calls are forwarded only once mAMap is set.
 */
package com.rennenex.diduapp.activity.order

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.amap.api.maps.AMap
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.LatLngBounds
import com.amap.api.maps.model.MarkerOptions
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.order.adapter.AddressAdapter
import com.rennenex.diduapp.activity.order.adapter.OrderCommentStartAdapter
import com.rennenex.diduapp.activity.order.adapter.OrderCommentTipsAdapter
import com.rennenex.diduapp.activity.order.adapter.OrderDetailDriverTruckInfoAdapter
import com.rennenex.diduapp.activity.order.entity.OrderCommentTipsEntity
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.entity.OrderTimeoutFeeEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.usercenter.UserCenterRechargeActivity
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.ActivityBox
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.load
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.MediumUtil
import com.rennenex.diduapp.util.common.CommonUtil
import com.rennenex.diduapp.util.common.FormatUtil
import com.rennenex.diduapp.util.common.MD5Utils
import com.rennenex.diduapp.util.common.initTitleBar
import com.rennenex.diduapp.util.common.ToastUtil
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.gson.Gson
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

import kotlinx.android.synthetic.main.activity_order_detail.*

import java.util.TreeMap

class OrderDetailActivity : BaseActivity() {

    /**
     * Starts as a placeholder holding only orderid, set in initData, and is swapped for each
     * successful detail response. Click listeners read it when clicked, so they always act on the
     * most recently loaded order.
     */
    private lateinit var mOrder: OrderEntity

    /**
     * The view model is created on first use, which is the observer registration in initButton
     * during onCreate.
     */
    private val orderViewModel by lazy {
        getInjectViewModel(OrderViewModel::class.java)
    }

    //map
    private var mAMap: AMap? = null

    /**
     * Kept because the map view gets its onCreate in initMapGDModel, long after this method
     * returns, and still needs the saved bundle.
     */
    private var mSavedInstanceState: Bundle? = null

    //comment
    internal lateinit var mCommentTipsAdapter: OrderCommentTipsAdapter
    internal lateinit var mCommentTipsList: List<OrderCommentTipsEntity>
    internal lateinit var mCommentStartList: List<Int>//1对应1星，2对应2星，以此类推
    /**
     * Created anew each time initCommentModel runs. Its chooseIndex is read as chooseIndex + 1
     * when a rating is submitted, so index 0 sends a rating of 1.
     */
    internal lateinit var mCommentStartAdapter: OrderCommentStartAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order_detail)
        mSavedInstanceState = savedInstanceState

        val llTitleBar = findViewById<LinearLayout>(R.id.llTitleBar)
        llTitleBar.initTitleBar(
            this,
            showLeftIcon = true,
            title = "订单详情"
        ) {
            onBackPressed()
        }
        // initButton registers the resource observers before initData posts the first detail
        // event, so the first response reaches initView.
        initButton()
        initData()
    }

    private fun initData() {
        mOrder = OrderEntity()
        // The !! throws if the activity was started without an "orderid" extra; the rest of the
        // order stays empty until the detail response arrives.
        mOrder.orderid = intent.getStringExtra("orderid")!!
        // This same Params(orderid, "0") is posted again by both refresh controls, by the cancel
        // and rating success paths and by a successful fare top-up.
        orderViewModel.orderDetailEvent.value = Params(str1 = mOrder.orderid, str2 = "0")
    }

    /**
     * Views keep the visibility a previous load gave them, so initWithDefault runs first to hide
     * the status-specific buttons and dialogs before one branch shows its own. For example, status
     * "20" shows the fare top-up button and the driver card. toInt throws if the status text is
     * not numeric.
     */
    private fun initView() {
        initWithDefault()
        when (mOrder.status.toInt()) {
            -1 -> {
                // Status -1 only hides the refresh control and keeps the default layout.
                ll_orderDetailRefreshBox.visibility = View.GONE
            }
            0 -> {
                initWithWaitPay()
            }
            10 -> {
                initWithDispatch()
            }
            20 -> {
                initWithTaking()
            }
            30 -> {
                initWithServicing()
            }
            40 -> {
                initWithComplete()
            }
            50 -> {
                initWithSettlementSubmit()
            }
            55 -> {
                initWithTimeoutFeePay()
            }
            60 -> {
                initWithSettlementConfirm()
            }
            70 -> {
                initWithEvaluate()
            }
            150 -> {
                initWithCancel()
            }
            else -> {
                ToastUtil.show(this, "未知状态:${mOrder.status_text}")
            }
        }
    }

    /**
     * Also hides any open dialog, which is how a cancel or rating dialog closes after its request
     * succeeds and the detail reloads.
     */
    private fun initWithDefault() {
        btn_orderDetailPay.visibility = View.GONE
        btn_orderDetailReminder.visibility = View.GONE
        btn_orderDetailRedBag.visibility = View.GONE
        ll_btn_orderDetailCommentBox.visibility = View.GONE

        rl_orderDetailDialogBox.visibility = View.GONE
        ll_orderDetailDialogCancelBox.visibility = View.GONE
        ll_orderDetailDialogCommentBox.visibility = View.GONE

        ll_btn_orderDetailMapShare.visibility = View.GONE
        // The cancel button is shown for every iscancelflag value except "-1".
        if (mOrder.iscancelflag != "-1") {
            btn_orderDetailCancel.visibility = View.VISIBLE
        } else {
            btn_orderDetailCancel.visibility = View.GONE
        }

        //title_state box
        tv_orderDetailStatusText.text = mOrder.status_info!!.title
        tv_orderDetailStatusTextTips.text = mOrder.status_info!!.intro

        //模块化初始化
        initAddressModel()
        initPriceModel()
        initOrderContext()
        initOrderOtherInfo()
    }

    private fun initWithCancel() {
        //取消则隐藏刷新图标
        ll_orderDetailRefreshBox.visibility = View.GONE
        // The driver card is filled only when is_has_driver is "1", because initDriverModel
        // dereferences mOrder.driver with !!.
        if (mOrder.is_has_driver == "1") {
            //初始化司机模块
            initDriverModel()
        }
    }

    private fun initWithWaitPay() {
        btn_orderDetailPay.visibility = View.VISIBLE
    }

    private fun initWithDispatch() {
        btn_orderDetailRedBag.visibility = View.VISIBLE
    }

    private fun initWithTaking() {
        btn_orderDetailRedBag.visibility = View.VISIBLE
        //初始化司机模块
        initDriverModel()
    }


    /**
     * This is the only branch that opens the map and the share button.
     */
    private fun initWithServicing() {
        //加价按钮
        btn_orderDetailRedBag.visibility = View.VISIBLE
        //拥有行程记录
        ll_btn_orderDetailService.visibility = View.VISIBLE
        ll_btn_orderDetailMapShare.visibility = View.VISIBLE
        //地图
        val layoutParams = abl_orderDetailAppBar.layoutParams
        // The height is in pixels; 400 expands the app bar that holds the map, which
        // initWithComplete later sets back to 0.
        layoutParams.height = 400
        abl_orderDetailAppBar.layoutParams = layoutParams
        map_OrderDetailGD.visibility = View.VISIBLE
        //初始化司机模块
        initDriverModel()
        //初始化地图
        initMapGDModel()
    }

    /**
     * A height of 0 collapses the app bar so the map takes no space.
     */
    private fun initWithComplete() {
        //拥有行程记录
        ll_btn_orderDetailService.visibility = View.VISIBLE
        //收起地图
        val layoutParams = abl_orderDetailAppBar.layoutParams
        layoutParams.height = 0
        abl_orderDetailAppBar.layoutParams = layoutParams
        map_OrderDetailGD.visibility = View.GONE
        //初始化司机模块
        initDriverModel()
    }

    /**
     * Uses the same layout as a completed order.
     */
    private fun initWithSettlementSubmit() {
        initWithComplete()
    }

    /**
     * No layout change here; the fee response observer opens the payment screen through
     * goPay2TimeoutFee.
     */
    private fun initWithTimeoutFeePay() {
        orderViewModel.orderTimeoutFeeEvent.value = mOrder.orderid
    }

    /**
     * The same layout as a completed order, plus the rating entry button.
     */
    private fun initWithSettlementConfirm() {
        initWithComplete()
        //初始化评论模块
        initCommentModel()
    }

    private fun initWithEvaluate() {
        ll_orderDetailRefreshBox.visibility = View.GONE
        initWithComplete()
        //已完成则显示评论模块
        ll_btn_orderDetailCommentFinishBox.visibility = View.VISIBLE
        // Shows the saved score in place of the rating entry button.
        tv_orderDetailCommentScore.text = "已评 ${mOrder.driver_score_info?.score} 分"
    }

    /**
     * Throws if the order has no driver object, because every driver field is read through !!.
     */
    private fun initDriverModel() {
        cv_orderDetailDriverBox.visibility = View.VISIBLE
        civ_orderDetailDriverAvatar.load(mOrder.driver!!.avatar)
        tv_orderDetailDriverName.text = mOrder.driver!!.truename
        tv_orderDetailDriverOrderNumber.text = mOrder.driver!!.ordernum
        tv_orderDetailDriverOrderScore.text = mOrder.driver!!.score
        // setOnClickListener replaces any earlier listener, so reloading the order does not stack
        // handlers here or on the call buttons.
        ll_btn_orderDetailDriverCollect.setOnClickListener {
            ToastUtil.show(this, "收藏司机")
        }

        //truck info
        var moreTruckInfoList = listOf(
            "${mOrder.truck?.truckprovince}${mOrder.truck?.trucknm}",
            "${mOrder.truck?.type_text}",
            "${FormatUtil.getFloatFormat(mOrder.truck?.volume)}立方/${
                FormatUtil.getFloatFormat(
                    mOrder.truck?.loadweight
                )
            }吨"
        )
        // Two columns; orientation value 1 is RecyclerView.VERTICAL.
        rv_orderDetailDriverTruckInfo.layoutManager = StaggeredGridLayoutManager(2, 1)
        rv_orderDetailDriverTruckInfo.adapter = OrderDetailDriverTruckInfoAdapter(moreTruckInfoList)

        //driver call
        val mobile = mOrder.driver!!.mobile
        ll_btn_orderDetailDriverCall1.setOnClickListener {
            //跳转电话页面
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
            startActivity(intent)
        }
        ll_btn_orderDetailDriverCall2.setOnClickListener {
            //跳转电话页面
            val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$mobile"))
            startActivity(intent)
        }
    }

    private fun initCommentModel() {
        ll_btn_orderDetailCommentBox.visibility = View.VISIBLE
        //start init
        mCommentStartList = listOf(1, 2, 3, 4, 5)
        mCommentStartAdapter = OrderCommentStartAdapter(mCommentStartList)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = RecyclerView.HORIZONTAL
        rv_orderDetailDialogCommentStart.layoutManager = linearLayoutManager
        rv_orderDetailDialogCommentStart.adapter = mCommentStartAdapter
        mCommentStartAdapter.setItemListener(OrderCommentStartInitializer(this))
        // Posting true asks the view model for the rating tips; OrderDetailCommentTipsObserver
        // handles the answer.
        orderViewModel.orderEvaluateTipsEvent.value = true
    }

    private fun initMapGDModel() {
        // The map is set up on the first load in service; a reload keeps it, its listener and markers.
        if (mAMap != null) return
        //监听ScrollView滚动事件,解决与下拉刷新冲突
        nsv_orderDetailNestedScrollView.viewTreeObserver
            .addOnScrollChangedListener {
                // Pull-to-refresh is enabled only while the scroll view is at its top, so
                // scrolling the content up does not trigger a reload.
                srl_orderDetail.isEnabled = 0 == nsv_orderDetailNestedScrollView.scrollY
            }

        // The map view receives onCreate only here; until then, mAMap stays null, which is what
        // the lifecycle overrides check.
        map_OrderDetailGD.onCreate(mSavedInstanceState)
        // An order loaded after onResume reaches this late, so the map is resumed here then.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) map_OrderDetailGD.onResume()
        //获取高德api
        mAMap = map_OrderDetailGD.map
        //隐藏缩放控件
        val uiSettings = mAMap!!.uiSettings
        uiSettings.isRotateGesturesEnabled = false;//禁止通过手势旋转地图
        uiSettings.isTiltGesturesEnabled = false;//禁止通过手势倾斜地图
        uiSettings.isZoomControlsEnabled = false//隐藏缩放控件

        //设置坐标显示区,画marker
        val shipAddressList = mOrder.shipaddress
        // The bounds take in every stop so the camera can fit all of them.
        val builder = LatLngBounds.Builder()
        for (i in 0 until shipAddressList.size) {
            var item = shipAddressList[i]
            var latLng = LatLng(item.lat.toDouble(), item.lot.toDouble())
            builder.include(latLng)

            val markerOption = MarkerOptions()
            markerOption.position(latLng)
            var view = LayoutInflater.from(this)
                .inflate(R.layout.item_address_image_map_marker1, null)
            // fromView renders the inflated layout into the marker's bitmap, so every stop gets
            // the same icon.
            markerOption.icon(BitmapDescriptorFactory.fromView(view))
            mAMap!!.addMarker(markerOption)
        }
        val bounds = builder.build()
        mAMap!!.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                60
            )
        )
    }

    private fun initAddressModel() {
        tv_orderDetailStartTime.text = mOrder.starttime
        // Fills the order_sn string resource's placeholder with the order number.
        tv_orderDetailOrderSN.text = String.format(
            resources.getString(R.string.order_sn),
            mOrder.ordersn
        )
        rv_orderDetailAddress.layoutManager = LinearLayoutManager(this)
        val addressAdapter = AddressAdapter(mOrder.shipaddress, false)
        rv_orderDetailAddress.adapter = addressAdapter
        // Disabled so the list scrolls with the outer NestedScrollView instead of on its own.
        rv_orderDetailAddress.isNestedScrollingEnabled = false
        addressAdapter.setItemListener(AddressBuilderInitializer)
    }

    private fun initPriceModel() {
        tv_orderDetailMoney.text = mOrder.money
        tv_orderDetailPayStyle.text = mOrder.paytype_info?.text
    }

    private fun initOrderContext() {
        tv_orderConfirmTruckType.text = mOrder.trucktype_text
        // The resource's two placeholders take the requested truck volume and load weight, in that
        // order.
        tv_orderConfirmTiJi.text = String.format(
            resources.getString(R.string.order_confirm_tiji_value),
            mOrder.truckvolume, mOrder.truckloadweight
        )
        tv_orderConfirmMedium.text = MediumUtil.get(mOrder)
    }

    private fun initOrderOtherInfo() {
        tv_orderDetailPerson.text = mOrder.mobile
        // The invoice field always shows "无".
        tv_orderDetailInvoice.text = "无"
        tv_orderDetailDesc.text = mOrder.desc
        // The cancel dialog's tips text comes from the server with each load.
        tv_orderDetailDialogCancelTips.text = mOrder.iscancelflagtext
    }

    private fun initButton() {
        btn_orderDetailPay.setOnClickListener {
            val intent = Intent(this, OrderPayActivity::class.java)
            intent.putExtra("orderid", mOrder.orderid)
            intent.putExtra("order_num", mOrder.ordersn)
            intent.putExtra("price", mOrder.money)
            // REQUEST_ORDER_PAY1 marks a payment of the order fare; the timeout-fee payment uses
            // REQUEST_ORDER_PAY2 with its own id.
            intent.putExtra("request_type", DiDuConstant.REQUEST_ORDER_PAY1)
            startActivity(intent)
        }

        rl_orderDetailDialogBox.setOnClickListener(OrderDetailMaskClickListener)
        // Opening the cancel dialog means showing both the mask and the cancel box; closing hides
        // both.
        btn_orderDetailCancel.setOnClickListener {
            rl_orderDetailDialogBox.visibility = View.VISIBLE
            ll_orderDetailDialogCancelBox.visibility = View.VISIBLE
        }
        iv_orderDetailCancelClose.setOnClickListener {
            ll_orderDetailDialogCancelBox.visibility = View.GONE
            rl_orderDetailDialogBox.visibility = View.GONE
        }
        // The dialog stays open while the request runs; on success the reload hides it through
        // initWithDefault. The reason may be empty.
        btn_orderDetailCancelConfirm.setOnClickListener {
            var params = Params()
            params.str1 = mOrder.orderid
            params.str2 = et_orderDetailCancelReason.text.toString()
            orderViewModel.orderChargeBackEvent.value = params
        }

        btn_orderDetailReminder.setOnClickListener {
            ToastUtil.show(this, "点击了催单按钮，接口还没给")
        }
        // Opened for a result with REQUEST_ORDER_RED_BAG so onActivityResult can reload the order
        // on success.
        btn_orderDetailRedBag.setOnClickListener {
            var intent = Intent(this, UserCenterRechargeActivity::class.java)
            intent.putExtra("request_type", 502)
            intent.putExtra("order_id", mOrder.orderid)
            startActivityForResult(intent, DiDuConstant.REQUEST_ORDER_RED_BAG)
        }
        ll_btn_orderDetailMapShare.setOnClickListener {
            shareOrderMap2Wx()
        }
        // The rating dialog is visible only after initCommentModel has shown this button, so the
        // star adapter exists when the submit button is pressed.
        btn_orderDetailComment.setOnClickListener {
            rl_orderDetailDialogBox.visibility = View.VISIBLE
            ll_orderDetailDialogCommentBox.visibility = View.VISIBLE
        }
        iv_orderDetailDialogCommentClose.setOnClickListener {
            rl_orderDetailDialogBox.visibility = View.GONE
            ll_orderDetailDialogCommentBox.visibility = View.GONE
        }
        btn_orderDetailDialogComment.setOnClickListener {
            val params = Params()
            params.str1 = mOrder.orderid
            params.str2 = et_orderDetailDialogCommentContent.text.toString().trim()
            // The rating is the chosen index plus one, e.g. index 3 sends "4".
            params.str3 = (mCommentStartAdapter.chooseIndex + 1).toString()
            var tempTip = ""
            // mCommentTipsList is assigned only after the tips request succeeds; before that, or
            // after it failed, the rating goes without tips.
            if (::mCommentTipsList.isInitialized) for (i in 0 until mCommentTipsList.size) {
                var item = mCommentTipsList[i]
                if (item.flag) {
                    tempTip += "${item.text},"
                }
            }
            // Drops the trailing comma: tips "A" and "B" flagged give "A,B," and then "A,B". With
            // no tip flagged an empty string is sent.
            params.str4 = if (tempTip.isNotEmpty()) tempTip.substring(0, tempTip.length - 1) else tempTip
            orderViewModel.orderEvaluateEvent.value = params
        }
        ll_btn_orderDetailCommentFinishBox.setOnClickListener {
            val intent = Intent(this, OrderDetailFinishCommentActivity::class.java)
            // The driver comment info goes to the next screen as a JSON string.
            intent.putExtra("data", Gson().toJson(mOrder.driver_comment_info))
            startActivity(intent)
        }
        ll_btn_orderDetailPrice.setOnClickListener {
            val intent = Intent(this, OrderDetailPriceActivity::class.java)
            intent.putExtra("request_type", 411)
            intent.putExtra("order_id", mOrder.orderid)
            startActivity(intent)
        }
        ll_btn_orderDetailService.setOnClickListener {
            val intent = Intent(this, DiduWebActivity::class.java)
            // The page path is built from the order id and passed relative; DiduWebActivity
            // resolves it.
            intent.putExtra("web_url", "/user/record/${mOrder.orderid}")
            intent.putExtra("title", "行程记录")
            startActivity(intent)
        }
        ll_btn_orderDetailMore.setOnClickListener {
            // Reveals the extra order info once; nothing here hides it again.
            ll_btn_orderDetailMore.visibility = View.GONE
            ll_orderDetailOtherInfo.visibility = View.VISIBLE
        }

        //resource monitor
        srl_orderDetail.setOnRefreshListener {
            orderViewModel.orderDetailEvent.value = Params(str1 = mOrder.orderid, str2 = "0")
        }
        ll_orderDetailRefreshBox.setOnClickListener {
            orderViewModel.orderDetailEvent.value = Params(str1 = mOrder.orderid, str2 = "0")
        }
        orderViewModel.orderDetailResource.observe(this) {
            // The spinner is stopped on every status, LOADING included, so it stops as soon as the
            // first state arrives.
            if (srl_orderDetail.isRefreshing) {
                srl_orderDetail.isRefreshing = false
            }
            when (it.status) {
                Status.LOADING -> {
                    Logger.INS.d(msg = "获取订单详情中……")
                }
                Status.SUCCESS -> {
                    // Throws if a success carries no payload; otherwise the new order replaces the
                    // old one before the screen is rebuilt.
                    mOrder = it.data!!.data!!

                    initView()
                }
                Status.ERROR -> {
                    it.throwable?.message?.apply {
                        ToastUtil.show(this@OrderDetailActivity, this)
                    }
                }
                else -> {
                }
            }
        }
        orderViewModel.orderChargeBackResource.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    Logger.INS.d(msg = "退单中……")
                }
                Status.SUCCESS -> {
                    ToastUtil.show(this, "退单成功")
                    // Reloads so the cancelled status and its layout come from the server.
                    orderViewModel.orderDetailEvent.value = Params(str1 = mOrder.orderid, str2 = "0")
                }
                Status.ERROR -> {
                    it.throwable?.message?.apply {
                        ToastUtil.show(this@OrderDetailActivity, this)
                    }
                }
                else -> {
                }
            }
        }
        // The tips observer is a separate class that gets this activity to reach its adapter and
        // list.
        orderViewModel.orderEvaluateTipsResource.observe(this, OrderDetailCommentTipsObserver(this))
        orderViewModel.orderEvaluateResource.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    Logger.INS.d(msg = "提交订单评价中……")
                }
                Status.SUCCESS -> {
                    ToastUtil.show(this, "评价成功")
                    // Reloading moves the order to its rated layout, which shows the saved score.
                    orderViewModel.orderDetailEvent.value = Params(str1 = mOrder.orderid, str2 = "0")
                }
                Status.ERROR -> {
                    it.throwable?.message?.apply {
                        ToastUtil.show(this@OrderDetailActivity, this)
                    }
                }
                else -> {
                }
            }
        }
        orderViewModel.orderTimeoutFeeResource.observe(this) {
            when (it.status) {
                Status.LOADING -> {
                    Logger.INS.d(msg = "提交订单评价中……")
                }
                Status.SUCCESS -> {
                    // Throws if a success carries no fee payload.
                    goPay2TimeoutFee(it.data?.data!!)
                }
                Status.ERROR -> {
                    it.throwable?.message?.apply {
                        ToastUtil.show(this@OrderDetailActivity, this)
                    }
                }
                else -> {
                }
            }
        }
    }

    /**
     * Pays the fee under the fee record's own id, not the order id, with the fee amount as the
     * price.
     */
    private fun goPay2TimeoutFee(timeoutFee: OrderTimeoutFeeEntity) {
        ToastUtil.show(this, "超时${timeoutFee.waittime}秒,请支付超时费用${timeoutFee.timeoutfee}元")
        var intent = Intent(this, OrderPayActivity::class.java)
        intent.putExtra("request_type", DiDuConstant.REQUEST_ORDER_PAY2)
        intent.putExtra("orderid", timeoutFee.id)
        intent.putExtra("price", timeoutFee.timeoutfee)
        startActivity(intent)
    }

    /**
     * Builds a signed share link for the order and sends it to a chat session through the WeChat
     * SDK.
     */
    private fun shareOrderMap2Wx() {
        //tinkey md5
        val tinkeyPostMap = TreeMap<String, String>()
        tinkeyPostMap["coor"] = "gd"
        tinkeyPostMap["dukey"] = DiDuConstant.MD5_KEY
        tinkeyPostMap["from"] = "2"
        tinkeyPostMap["orderid"] = mOrder.orderid
        // The timestamp is in whole seconds.
        tinkeyPostMap["timestamp"] = "${System.currentTimeMillis() / 1000}"

        val paramsSB = StringBuilder()
        // Builds "key=value" pairs joined by '&', with no leading '&' on the first pair. For
        // orderid "7" and timestamp "100" this gives
        // "coor=gd&dukey=<MD5_KEY>&from=2&orderid=7&timestamp=100", and that string is what gets
        // hashed.
        for ((index, value) in tinkeyPostMap.entries.withIndex()) {
            if (index == 0) {
                paramsSB.append("${value.key}=${value.value}")
            } else {
                paramsSB.append("&${value.key}=${value.value}")
            }
        }

        // The signature is the MD5 of the full joined string, including the dukey pair.
        val tinkeyMD5Key = MD5Utils.getMD5Str(paramsSB.toString())
        //request
        val urlParamsSB = StringBuilder()
        urlParamsSB.append("${DiDuConstant.H5DOMAIN}/share/order?")
        // Walks the same sorted map, but puts dikey=<signature> where the dukey pair was, so the
        // key itself is left out of the URL. Each pair ends in '&'.
        for ((key, value) in tinkeyPostMap.entries) {
            if (key == "dukey") {
                urlParamsSB.append("dikey=${tinkeyMD5Key}&")
            } else {
                urlParamsSB.append("${key}=${value}&")
            }
        }

        val urlStr = urlParamsSB.toString()
        // Removes the final '&', giving
        // H5DOMAIN/share/order?coor=gd&dikey=<signature>&from=2&orderid=7&timestamp=100 for the
        // example above.
        val parameterStr = urlStr.substring(0, urlStr.length - 1)

        Log.e("Log_Test", parameterStr)
        val api: IWXAPI = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false)
        //要注册到微信
        api.registerApp("YOUR_WECHAT_APP_ID")

        val webPage = WXWebpageObject()
        webPage.webpageUrl = parameterStr
        val msg = WXMediaMessage(webPage)
        msg.title = "司机车辆位置分享"
        // Falls back to the fixed "订单服务中……" text when the order has no shipaddress_status_info.
        msg.description = mOrder.shipaddress_status_info?.intro ?: "订单服务中……"
        val image = BitmapFactory.decodeResource(resources, R.drawable.public_share_icon_map)
        msg.thumbData = CommonUtil.bmpToByteArray(image, true)

        val req = SendMessageToWX.Req()
        // The transaction string tags the request so the SDK's reply can be matched to it.
        req.transaction = CommonUtil.buildTransaction("webPage")
        req.message = msg
        // WXSceneSession sends the link to a chat rather than to the moments feed.
        req.scene = SendMessageToWX.Req.WXSceneSession
        req.userOpenId = "YOUR_WECHAT_APP_ID"
        api.sendReq(req)
    }

    /**
     * Only a successful fare top-up shows a toast and reloads; a cancelled one changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == DiDuConstant.REQUEST_ORDER_RED_BAG) {
            if (resultCode == Activity.RESULT_OK) {
                ToastUtil.show(this, "加价成功")
                orderViewModel.orderDetailEvent.value = Params(str1 = mOrder.orderid, str2 = "0")
            }
        }
    }

    /**
     * The map's state is saved only after the map view has been created.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (mAMap != null) {
            map_OrderDetailGD.onSaveInstanceState(outState);
        }
    }

    override fun onRestart() {
        super.onRestart()
        // The timeout-fee state is re-checked every time the screen comes back to the foreground.
        // The fee request's observer opens OrderPayActivity again, so leaving the payment screen
        // without paying brings it straight back. Before the order has loaded its status is empty.
        if (mOrder.status == "55") {
            orderViewModel.orderTimeoutFeeEvent.value = mOrder.orderid
        }
    }

    /**
     * This and the next two overrides pass lifecycle events to the map view only once
     * initMapGDModel has run.
     */
    override fun onPause() {
        super.onPause()
        if (mAMap != null) {
            map_OrderDetailGD.onPause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mAMap != null) {
            map_OrderDetailGD.onResume()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mAMap != null) {
            map_OrderDetailGD.onDestroy()
        }
    }

    /**
     * Does not call super: opens MainActivity with REQUEST_MAIN_ITEM2 and then calls
     * ActivityBox.finishAll, so back goes to the main screen instead of the previous activity.
     */
    override fun onBackPressed() {
        var intent = Intent(this, MainActivity::class.java)
        intent.putExtra("request_type", DiDuConstant.REQUEST_MAIN_ITEM2)
        startActivity(intent)
        ActivityBox.finishAll()
    }

    /**
     * Tests whether a point lies within the view's on-screen rectangle, edges included. For a view
     * at (0, 100) sized 1080×400, y = 300 is inside and y = 501 is outside.
     */
    private fun touchEventInView(v: View, x: Float, y: Float): Boolean {
        val location = IntArray(2)
        v.getLocationOnScreen(location)
        val left = location[0]
        val top = location[1]
        val right = left + v.measuredWidth
        val bottom = top + v.measuredHeight
        return !(y < top || y > bottom || x < left || x > right)

    }

    /**
     * Runs before the touch reaches any child, so the pull-to-refresh state is settled before the
     * gesture starts. A touch on the collapsing toolbar disables it, a touch on the scroll view
     * enables it only at scroll position 0, and any other touch enables it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null) {
            val isAppBar = touchEventInView(ctl_orderDetailCollapsingToolbarLayout, ev.x, ev.y)
            if (isAppBar) {
                srl_orderDetail.isEnabled = false
            } else {
                val isScrollView = touchEventInView(nsv_orderDetailNestedScrollView, ev.x, ev.y)
                if (isScrollView) {
                    srl_orderDetail.isEnabled = 0 == nsv_orderDetailNestedScrollView.scrollY
                } else {
                    srl_orderDetail.isEnabled = true
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }
}
