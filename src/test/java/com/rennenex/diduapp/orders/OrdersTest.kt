/*
 * Drives the order screens against the backend replacement. It covers wallet, WeChat and Alipay
 * payment, the order list with tabs, paging and refresh, each status of the detail screen,
 * cancelling, tipping, the timeout fee, rating and the fee lines. Orders are created and paid
 * through view models and moved on with the server's advance and appeal calls, then the screens
 * are opened on them by order id. A new user's wallet holds 500.00 and a near order costs 30.00,
 * which fixes amounts such as the 470.00 left after one paid order.
 */
package com.rennenex.diduapp.orders

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.AMap
import com.amap.api.maps.MapView
import com.google.gson.Gson
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.order.OrderDetailActivity
import com.rennenex.diduapp.activity.order.OrderDetailFinishCommentActivity
import com.rennenex.diduapp.activity.order.OrderDetailPriceActivity
import com.rennenex.diduapp.activity.order.OrderListFragment
import com.rennenex.diduapp.activity.order.OrderPayActivity
import com.rennenex.diduapp.activity.order.adapter.OrderListAdapter
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.usercenter.UserCenterRechargeActivity
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.common.MD5Utils
import com.rennenex.diduapp.wxapi.WXPayEntryActivity
import com.rennenex.diduapp.wxapi.WXPayExtData
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Paying, listing and following an order through its detail screen. */
class OrdersTest : AppTest() {
    /** An unpaid order of the logged-in user; [far] makes it cost more than the new user's balance. */
    private fun newOrder(place: String = "人民广场", far: Boolean = false): String {
        // Both stops lie in one city unless far is set, in which case the second stop is in
        // another city. The far route costs more than the 500.00 a new user holds, while the near
        // one costs 30.00.
        val vm = viewModel(OrderViewModel::class.java)
        vm.orderCreatEvent.value = OrderEntity(trucktype = "xm", firstmedium = MediumEntity(id = "3"),
            shipaddress = listOf(AddressEntity(signbuilding = place, lat = "31.2304", lot = "121.4737"),
                if (far) AddressEntity(signbuilding = "新街口", lat = "32.0415", lot = "118.7781")
                else AddressEntity(signbuilding = "陆家嘴", lat = "31.2397", lot = "121.4998")))
        // The order is created without pricing it first, and its id comes from the creation
        // answer.
        return vm.orderCreatResource.result().data!!.data.orderid
    }

    private fun payByWallet(id: String) = viewModel(OrderViewModel::class.java).run {
        orderPayEvent.value = OrderEntity(orderid = id, paystyle = "didupay")
        assertEquals(Status.SUCCESS, orderPayResource.result().status)
    }

    /**
     * Each advance moves the order on by one status at the backend, as a driver would.
     */
    private fun driverMoves(id: String, times: Int) = repeat(times) { server.advance(id) }

    /** An order paid from the wallet, then moved on by the driver [moves] times (10 -> 20 -> ... -> 60). */
    private fun paidOrder(moves: Int = 0) = newOrder().also { payByWallet(it); driverMoves(it, moves) }

    /**
     * Rates straight through the view model, without opening the rating dialog.
     */
    private fun rate(id: String, text: String, score: String, tips: String) = viewModel(OrderViewModel::class.java).run {
        orderEvaluateEvent.value = Params(id, text, score, tips)
        assertEquals(Status.SUCCESS, orderEvaluateResource.result().status)
    }

    private fun payScreen(id: String, price: String) = open(OrderPayActivity::class.java,
        Intent(app, OrderPayActivity::class.java).putExtra("orderid", id).putExtra("price", price))

    /**
     * The detail counts as loaded once its status text is not empty.
     */
    private fun detail(id: String): OrderDetailActivity =
        open(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java).putExtra("orderid", id))
            .also { d -> waitUntil("detail") { d.text(R.id.tv_orderDetailStatusText).isNotEmpty() } }

    private fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Activity.shown(id: Int) = findViewById<View>(id).visibility == View.VISIBLE
    /**
     * Every click settles the main looper, so toasts and started screens that the click causes at
     * once can be read right after.
     */
    private fun Activity.click(id: Int) = findViewById<View>(id).performClick().also { settle() }
    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)
    private fun toast() = ShadowToast.getTextOfLatestToast()?.toString()

    private fun OrderDetailActivity.refreshTo(title: String) {
        click(R.id.ll_orderDetailRefreshBox)
        waitUntil(title) { text(R.id.tv_orderDetailStatusText) == title }
    }

    /** A row of a list; one off screen or in a hidden box is laid out first, at full height. */
    private fun RecyclerView.row(position: Int): View {
        // A holder that is already bound is used as it is. Otherwise the list is laid out 1080
        // wide and up to 20000 high so that the row gets bound.
        findViewHolderForAdapterPosition(position)?.let { return it.itemView }
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun RecyclerView.tap(position: Int, id: Int) = row(position).findViewById<View>(id).performClick()

    /** A finger dragging the list up to its end, then letting go without a fling. */
    private fun dragToEnd(list: RecyclerView) {
        val t = SystemClock.uptimeMillis()
        // Each event comes a second after the previous one, and the up lands where the last move
        // ended. This is what keeps the release from flinging.
        listOf(MotionEvent.ACTION_DOWN to 200f, MotionEvent.ACTION_MOVE to 150f, MotionEvent.ACTION_MOVE to -20000f,
            MotionEvent.ACTION_UP to -20000f).forEachIndexed { i, (action, y) ->
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 1000L, action, 100f, y, 0))
        }
        settle()
    }

    @Test
    fun payOrder_walletPaysAndOpensDetail_weChatAndAlipayLeaveItUnpaid() {
        // Pay tapped without the methods (here refused for want of a login) only asks to wait.
        val early = payScreen("1", "1.00")
        early.click(R.id.btn_goPayOption)
        assertEquals("网络加载速度慢，稍后重试", toast())
        login()
        // The far order costs more than the balance, while the near one can be paid from the
        // wallet.
        val dear = newOrder(far = true)
        val cheap = newOrder()
        val d = detail(dear)
        d.click(R.id.btn_orderDetailPay)
        val pay = open(OrderPayActivity::class.java, started(d, OrderPayActivity::class.java))
        // The detail's pay button hands OrderPayActivity request_type 511, and the price shown is
        // the backend's money for the order.
        assertEquals(511, pay.intent.getIntExtra("request_type", 0))
        assertEquals("￥ ${backendOrder(dear).money}", pay.text(R.id.tv_payOrderPrice))
        val methods = pay.list(R.id.rv_payList)
        waitUntil("methods") { methods.adapter?.itemCount == 3 }
        // Row 0 is the wallet and shows the new user's 500.00. Paying the far order with it is
        // refused for lack of balance.
        assertEquals("可用余额500.00元", methods.row(0).text(R.id.tv_payTypeOther))
        pay.click(R.id.btn_goPayOption)
        waitUntil("short balance") { toast() == "余额不足，请充值或选择其他支付方式" }
        // Rows 1 and 2 select WeChat and Alipay. With no WeChat installed the first is refused by
        // a toast, and the second only logs a failure, so the order stays at "0" and the pay
        // screen stays open.
        methods.tap(1, R.id.ll_btn_payWallet)
        pay.click(R.id.btn_goPayOption)
        waitUntil("wechat") { toast() == "未安装微信" }
        methods.tap(2, R.id.ll_btn_payWallet)
        pay.click(R.id.btn_goPayOption)
        waitUntil("alipay") { ShadowLog.getLogsForTag("log_orderPayTest").any { it.msg.startsWith("支付没成功") } }
        assertFalse(pay.isFinishing)
        assertEquals("0", backendOrder(dear).status)
        // Closing the pay screen starts the detail of the same order.
        pay.click(R.id.iv_orderPayClose)
        assertEquals(dear, started(pay, OrderDetailActivity::class.java).getStringExtra("orderid"))

        val payCheap = payScreen(cheap, "30.00")
        waitUntil("methods") { payCheap.list(R.id.rv_payList).adapter?.itemCount == 3 }
        // The wallet row is selected by default, so the near order's 30.00 is paid at once and
        // that order's detail starts.
        payCheap.click(R.id.btn_goPayOption)
        waitUntil("paid") { shadowOf(payCheap).peekNextStartedActivity() != null }
        assertEquals("余额支付成功", toast())
        assertEquals(cheap, started(payCheap, OrderDetailActivity::class.java).getStringExtra("orderid"))
        assertEquals("10", backendOrder(cheap).status)

        // Back, and WeChat's pay answer for this page, both open the detail.
        for (weChatAnswers in listOf(false, true)) {
            // In the first round back is pressed. In the second, WeChat's answer names
            // OrderPayActivity and the order in its extData. Either way the same order's detail
            // starts.
            val open = payScreen(dear, "1.00")
            if (!weChatAnswers) open.onBackPressed()
            else open(WXPayEntryActivity::class.java, Intent(app, WXPayEntryActivity::class.java)).onResp(PayResp().apply {
                errCode = 0
                extData = Gson().toJson(WXPayExtData("OrderPayActivity", dear))
            })
            assertEquals(dear, started(open, OrderDetailActivity::class.java).getStringExtra("orderid"))
        }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    fun orderList_tabsPagingRefreshAndRows() {
        login()
        // Twelve orders make one full page of ten plus two more. The oldest, ids[0], is paid and
        // moved on once, so exactly one tab holds exactly one order.
        val ids = (1..12).map { newOrder("地点$it") }
        payByWallet(ids[0])
        driverMoves(ids[0], 1)
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("request_type", DiDuConstant.REQUEST_MAIN_ITEM2))
        // The orders tab's fragment is found by its tag tab1, and its OrderViewModel records every
        // list request from here on.
        val fragment = main.supportFragmentManager.findFragmentByTag("tab1") as OrderListFragment
        val orders = main.list(R.id.rv_orderList)
        waitUntil("first page") { orders.adapter?.itemCount == 10 }
        val requests = mutableListOf<Params>()
        ViewModelProviders.of(fragment, app.factory).get(OrderViewModel::class.java)
            .orderListEvent.observeForever(Observer { requests.add(it) })
        requests.clear()
        val tabs = main.list(R.id.rv_orderListStatusOptionGroup)
        // The six status tabs are read by binding each of their rows.
        assertEquals(listOf("全部", "待调度", "待装货", "运输中", "卸货中", "待评价"),
            (0 until 6).map { tabs.row(it).text(R.id.tv_orderListStatusName) })

        // The newest order, ids[11] at 地点12, heads the list at 30.00, unpaid, with its two stops.
        val newest = orders.row(0)
        assertEquals("费用: ￥ 30.00", newest.text(R.id.tv_orderListMoney))
        assertEquals("待支付", newest.text(R.id.tv_orderListStatusCommonText))
        val stops = newest.findViewById<RecyclerView>(R.id.rv_orderListSimpleAddress)
        assertEquals(listOf("地点12", "陆家嘴"), (0..1).map { stops.row(it).text(R.id.tv_orderListSimpleAddressText) })
        newest.findViewById<View>(R.id.ll_orderListItem).performClick()
        assertEquals(ids[11], started(main, OrderDetailActivity::class.java).getStringExtra("orderid"))

        // Tab 2 lists only ids[0], the order that was moved on once. Tab 5 has no orders and shows
        // the empty box. Tab 0 brings back the first page of ten.
        tabs.tap(2, R.id.rl_orderListStatusItem)
        waitUntil("taking tab") { orders.adapter?.itemCount == 1 }
        assertEquals("待装货", orders.row(0).text(R.id.tv_orderListStatusCommonText))
        tabs.tap(5, R.id.rl_orderListStatusItem)
        waitUntil("empty tab") { main.shown(R.id.ll_commonNoData) }
        tabs.tap(0, R.id.rl_orderListStatusItem)
        waitUntil("all again") { orders.adapter?.itemCount == 10 }
        val shown = orders.adapter
        pull(main.findViewById(R.id.srl_orderList))
        // A pull replaces the adapter, so a new adapter with ten rows marks the refresh as done.
        // The taps on tabs 2, 5 and 0 plus the pull make up the four requests.
        waitUntil("refreshed") { orders.adapter !== shown && orders.adapter?.itemCount == 10 }
        assertEquals(4, requests.size)
        val insertedAt = mutableListOf<Int>()
        orders.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { insertedAt.add(positionStart) }
        })

        // One scroll to the end asks for one next page, which lands after the first.
        dragToEnd(orders)
        // The next page brings rows 11 and 12. Its request carries ids[2], the oldest order on the
        // first page, together with "10" and "0", and the new rows are inserted at position 10.
        waitUntil("second page") { orders.adapter?.itemCount == 12 }
        assertEquals(5, requests.size)
        assertEquals(Params(ids[2], "10", "0"), requests.last())
        assertEquals(listOf(10), insertedAt)
        // A second drag finds no more orders: the end hint shows, the count stays at 12, and the
        // last row is ids[0].
        dragToEnd(orders)
        waitUntil("end of list") { main.shown(R.id.tv_orderListBottomHints) }
        assertEquals(12, orders.adapter?.itemCount)
        assertEquals("待装货", orders.row(11).text(R.id.tv_orderListStatusCommonText))
        // The last row's holder reused for an earlier row drops the bottom spacer.
        val reused = (orders.adapter as OrderListAdapter).run { createViewHolder(orders, 0).also { bindViewHolder(it, 11); bindViewHolder(it, 0) } }
        assertEquals(View.GONE, reused.itemView.findViewById<View>(R.id.v_orderListBottom).visibility)
    }

    @Test
    fun orderDetail_showsEachStatusBranch() {
        login()
        val id = newOrder()
        val d = detail(id)
        // An unpaid order shows pay and cancel, but neither the tip button nor the driver box.
        assertEquals("等待支付", d.text(R.id.tv_orderDetailStatusText))
        assertTrue(d.shown(R.id.btn_orderDetailPay) && d.shown(R.id.btn_orderDetailCancel))
        assertFalse(d.shown(R.id.btn_orderDetailRedBag) || d.shown(R.id.cv_orderDetailDriverBox))
        d.list(R.id.rv_orderDetailAddress).tap(0, R.id.cl_address_item)

        // Once the wallet has paid, a pull reloads the detail. The cancel tips then promise a 100%
        // refund, which drops to 90% after the first move.
        payByWallet(id)
        pull(d.findViewById(R.id.srl_orderDetail))
        waitUntil("10") { d.text(R.id.tv_orderDetailStatusText) == "正在调度司机" }
        assertTrue(d.shown(R.id.btn_orderDetailRedBag))
        assertFalse(d.shown(R.id.btn_orderDetailPay))
        assertEquals("取消后将退还已付金额的100%", d.text(R.id.tv_orderDetailDialogCancelTips))

        driverMoves(id, 1)
        d.refreshTo("司机已接单")
        assertTrue(d.shown(R.id.cv_orderDetailDriverBox) && d.shown(R.id.btn_orderDetailRedBag))
        assertEquals("王师傅", d.text(R.id.tv_orderDetailDriverName))
        assertEquals("取消后将退还已付金额的90%", d.text(R.id.tv_orderDetailDialogCancelTips))
        // The first row of the truck info list shows the driver's plate after its prefix.
        assertEquals("·  沪A·3K729", d.list(R.id.rv_orderDetailDriverTruckInfo).row(0).text(R.id.tv_orderDetailDriverTruckInfoText))

        driverMoves(id, 1)
        d.refreshTo("运输中")
        // In transit, the map, share and service entries show, and cancelling is no longer
        // offered.
        assertEquals(listOf(true, true, true, false), listOf(R.id.map_OrderDetailGD, R.id.ll_btn_orderDetailMapShare,
            R.id.ll_btn_orderDetailService, R.id.btn_orderDetailCancel).map { d.shown(it) })
        val map = d.findViewById<MapView>(R.id.map_OrderDetailGD).map
        // The map's markers are read through its private markers field, and there must be two of
        // them both before and after a reload.
        val markers = AMap::class.java.getDeclaredField("markers").apply { isAccessible = true }.get(map) as List<*>
        assertEquals(2, markers.size)
        // A reload in service keeps the map's two markers.
        d.findViewById<View>(R.id.ll_orderDetailRefreshBox).performClick()
        // Waiting on the detail resource makes sure the reload's answer has arrived before the
        // markers are counted again.
        ViewModelProviders.of(d, app.factory).get(OrderViewModel::class.java).orderDetailResource.result()
        assertEquals(2, markers.size)

        driverMoves(id, 1)
        d.refreshTo("货物已送达")
        // Once the goods are delivered, the map and the tip button disappear, while the driver box
        // and the service entry stay.
        assertFalse(d.shown(R.id.map_OrderDetailGD) || d.shown(R.id.btn_orderDetailRedBag))
        assertTrue(d.shown(R.id.cv_orderDetailDriverBox) && d.shown(R.id.ll_btn_orderDetailService))
        driverMoves(id, 1)
        d.refreshTo("司机已提交结算")

        driverMoves(id, 1)
        // The fifth move asks for a timeout fee of 15.00 for 2700 seconds over. The detail then
        // starts the pay screen by itself.
        d.refreshTo("请支付超时费")
        waitUntil("timeout fee") { toast() == "超时2700秒,请支付超时费用15.00元" }
        started(d, OrderPayActivity::class.java)
        driverMoves(id, 1)
        d.refreshTo("结算已确认")
        // After the sixth move the rating entry shows. Rating 5 completes the order, shows the
        // score and hides the rating and refresh entries.
        assertTrue(d.shown(R.id.ll_btn_orderDetailCommentBox))

        rate(id, "好", "5", "")
        d.refreshTo("订单已完成")
        assertEquals("已评 5 分", d.text(R.id.tv_orderDetailCommentScore))
        assertFalse(d.shown(R.id.ll_btn_orderDetailCommentBox) || d.shown(R.id.ll_orderDetailRefreshBox))

        d.click(R.id.iv_commonHeardReturn)
        // The back arrow starts MainActivity with request_type 101.
        assertEquals(101, started(d, MainActivity::class.java).getIntExtra("request_type", 0))

        // An order moved on four times and then appealed at the backend shows as revoked, without
        // refresh or cancel.
        val appealed = paidOrder(4)
        server.appeal(appealed)
        val c = detail(appealed)
        assertEquals("订单已撤销", c.text(R.id.tv_orderDetailStatusText))
        assertFalse(c.shown(R.id.ll_orderDetailRefreshBox) || c.shown(R.id.btn_orderDetailCancel))

        // A detail that could not load comes back to the foreground.
        val missing = launch(OrderDetailActivity::class.java, Intent(app, OrderDetailActivity::class.java).putExtra("orderid", "0"))
        // Order id "0" is refused by a toast, and the activity must then survive being paused,
        // stopped and restarted.
        waitUntil("refused") { toast() == "订单不存在" }
        missing.pause().stop().restart()
    }

    @Test
    fun backFromDetail_mainListsTheNewOrderAndShowsCurrentCounters() {
        login()
        val controller = launch(MainActivity::class.java)
        val main = controller.get()
        // A new user's balance shows 500.00, and the orders tab starts empty.
        waitUntil("counters") { main.text(R.id.tv_indexMoney) == "500.00" }
        main.click(R.id.tv_mainTabOrder)
        waitUntil("no orders") { main.supportFragmentManager.findFragmentByTag("tab1")!!.requireView().findViewById<View>(R.id.ll_commonNoData).visibility == View.VISIBLE }
        val id = paidOrder()
        val d = detail(id)
        d.onBackPressed()
        // Going back from the detail starts MainActivity. newIntent delivers that intent to the
        // running main screen, which must then list the paid order.
        controller.newIntent(started(d, MainActivity::class.java))
        waitUntil("new order listed") { main.list(R.id.rv_orderList).adapter?.itemCount == 1 }
        assertEquals("待调度", main.list(R.id.rv_orderList).row(0).text(R.id.tv_orderListStatusCommonText))
        main.click(R.id.tv_mainTabIndex)
        // Once the order total reads 1, the balance must show 470.00, which is 500.00 less the
        // 30.00 order.
        waitUntil("counters changed") { main.text(R.id.tv_indexOrderTotal) == "1" }
        assertEquals("470.00", main.text(R.id.tv_indexMoney))
    }

    @Test
    fun cancelOrder_givesReasonAndReloadsCancelled() {
        login()
        val id = paidOrder()
        val d = detail(id)
        // Cancelling opens a box inside the page. The reason typed there is shown again after the
        // detail reloads as cancelled, and the backend holds status "-1".
        d.click(R.id.btn_orderDetailCancel)
        assertTrue(d.shown(R.id.ll_orderDetailDialogCancelBox))
        d.findViewById<EditText>(R.id.et_orderDetailCancelReason).setText("改天再搬")
        d.click(R.id.btn_orderDetailCancelConfirm)
        waitUntil("cancelled") { d.text(R.id.tv_orderDetailStatusText) == "订单已取消" }
        assertEquals("退单成功", toast())
        assertEquals("取消原因：改天再搬", d.text(R.id.tv_orderDetailStatusTextTips))
        assertFalse(d.shown(R.id.rl_orderDetailDialogBox) || d.shown(R.id.ll_orderDetailRefreshBox))
        assertEquals("-1", backendOrder(id).status)
    }

    @Test
    fun tip_walletTipReturnsMoneyAndDetailReloads() {
        login()
        val id = paidOrder()
        val d = detail(id)
        d.click(R.id.btn_orderDetailRedBag)
        // The tip button starts the recharge screen for result. Only the low 16 bits of the
        // request code are compared and must hold 402, and the intent carries request_type 502 and
        // the order id.
        val forResult = shadowOf(d).nextStartedActivityForResult
        assertEquals(402, forResult.requestCode and 0xffff)
        assertEquals(502, forResult.intent.getIntExtra("request_type", 0))
        assertEquals(id, forResult.intent.getStringExtra("order_id"))
        val tip = open(UserCenterRechargeActivity::class.java, forResult.intent)
        waitUntil("methods") { tip.list(R.id.rv_payList).adapter?.itemCount == 3 }
        // An empty amount is refused. 8.5 finishes the screen with RESULT_OK and the amount as
        // money.
        tip.click(R.id.btn_rechargeGo)
        assertEquals("请输入金额", toast())
        tip.findViewById<EditText>(R.id.et_rechargeMoney).setText("8.5")
        tip.click(R.id.btn_rechargeGo)
        waitUntil("tipped") { tip.isFinishing }
        val result = shadowOf(tip).resultIntent
        assertEquals(Activity.RESULT_OK to "8.5", shadowOf(tip).resultCode to result.getStringExtra("money"))
        // The result is handed to the detail by hand. The detail toasts success and reloads its
        // money to 38.50, which is the 30.00 order plus the 8.5 tip.
        shadowOf(d).receiveResult(forResult.intent, Activity.RESULT_OK, result)
        assertEquals("加价成功", toast())
        waitUntil("reloaded") { d.text(R.id.tv_orderDetailMoney) == "38.50" }
    }

    @Test
    fun timeoutFee_opensPayWithFeeAndPaysIt() {
        login()
        // Five moves reach the fee state, so the detail starts the pay screen on its own, with
        // request_type 512 and a price of 15.00.
        val id = paidOrder(5)
        val d = detail(id)
        waitUntil("fee") { shadowOf(d).peekNextStartedActivity() != null }
        assertEquals("超时2700秒,请支付超时费用15.00元", toast())
        val intent = started(d, OrderPayActivity::class.java)
        assertEquals(512, intent.getIntExtra("request_type", 0))
        val pay = open(OrderPayActivity::class.java, intent)
        assertEquals("￥ 15.00", pay.text(R.id.tv_payOrderPrice))
        waitUntil("methods") { pay.list(R.id.rv_payList).adapter?.itemCount == 3 }
        pay.click(R.id.btn_goPayOption)
        waitUntil("paid") { shadowOf(pay).peekNextStartedActivity() != null }
        assertEquals(id, started(pay, OrderDetailActivity::class.java).getStringExtra("orderid"))
        // Paying the fee from the wallet moves the order to "60" and raises its money from 30.00
        // to 45.00.
        assertEquals("60" to "45.00", backendOrder(id).run { status to money })
    }

    @Test
    fun rate_sendsTheTappedScoreAndTips() {
        login()
        val id = paidOrder(6)
        val d = detail(id)
        d.click(R.id.btn_orderDetailComment)
        assertTrue(d.shown(R.id.ll_orderDetailDialogCommentBox))
        val tips = d.list(R.id.rv_orderDetailDialogCommentTips)
        waitUntil("tips") { tips.adapter?.itemCount == 6 }
        // Star position 3 gives score 4. Tips 0, 2 and 4 are tapped, and the second tap on tip 4
        // deselects it, leaving tips 0 and 2.
        d.list(R.id.rv_orderDetailDialogCommentStart).tap(3, R.id.iv_orderDetailDialogCommentStart)
        for (i in listOf(0, 2, 4, 4)) tips.tap(i, R.id.orderDetailDialogCommentTipsBox)
        d.findViewById<EditText>(R.id.et_orderDetailDialogCommentContent).setText("很准时")
        d.click(R.id.btn_orderDetailDialogComment)
        waitUntil("rated") { d.text(R.id.tv_orderDetailStatusText) == "订单已完成" }
        assertEquals("已评 4 分", d.text(R.id.tv_orderDetailCommentScore))
        val comment = backendOrder(id).driver_comment_info!!
        // The backend stores the score, the text and the two tips that are still selected.
        assertEquals(listOf("4", "很准时", listOf("准时到达", "装卸细心")),
            listOf(comment.score, comment.comment, comment.evaluatetips))

        // Rated the moment the rating opens, before its tips have come: it goes without tips.
        val early = paidOrder(4)
        val e = detail(early)
        // Two more moves bring the order to its rating state at the backend. On the first detail
        // answer with status "60", the observer taps star position 1 and sends at once, before the
        // tip list can have loaded.
        driverMoves(early, 2)
        ViewModelProviders.of(e, app.factory).get(OrderViewModel::class.java).orderDetailResource.observeForever {
            if (it.data?.data?.status == "60") {
                e.list(R.id.rv_orderDetailDialogCommentStart).tap(1, R.id.iv_orderDetailDialogCommentStart)
                e.findViewById<View>(R.id.btn_orderDetailDialogComment).performClick()
            }
        }
        e.refreshTo("订单已完成")
        // Star position 1 gives score 2.
        assertEquals("已评 2 分", e.text(R.id.tv_orderDetailCommentScore))
    }

    @Test
    fun myRating_showsStarsScoreTextAndTags() {
        login()
        val id = paidOrder(6)
        // A score of 3, a text and two comma-separated tips are sent through the view model and
        // then shown on the rating screen.
        rate(id, "车很干净", "3", "服务热情,车辆整洁")
        val d = detail(id)
        d.click(R.id.ll_btn_orderDetailCommentFinishBox)
        val mine = open(OrderDetailFinishCommentActivity::class.java, started(d, OrderDetailFinishCommentActivity::class.java))
        assertEquals("3分", mine.text(R.id.tv_orderDetailFinishCommentScore))
        assertEquals("车很干净", mine.text(R.id.tv_orderDetailFinishCommentOther))
        // The five star ids are looked up by name, and stars drawn from home_pinjia_icon_star2
        // count as lit. A score of 3 lights the first three.
        val lit = (1..5).map { mine.resources.getIdentifier("iv_orderDetailFinishCommentStar$it", "id", mine.packageName) }
            .map { shadowOf(mine.findViewById<ImageView>(it).drawable).createdFromResId == R.drawable.home_pinjia_icon_star2 }
        assertEquals(listOf(true, true, true, false, false), lit)
        val tags = mine.list(R.id.rv_orderDetailFinishCommentSimple)
        assertEquals(listOf("服务热情", "车辆整洁"),
            (0..1).map { tags.row(it).text(R.id.tv_orderDetailDialogCommentTipsText) })
    }

    @Test
    fun fees_listTheLinesOfTheOrder() {
        login()
        // Near and far orders alike list two fee lines. The first line is the 30.00 base price
        // within 5 km, and the total equals the backend's money.
        for (id in listOf(newOrder(), newOrder(far = true))) {
            val d = detail(id)
            d.click(R.id.ll_btn_orderDetailPrice)
            val intent = started(d, OrderDetailPriceActivity::class.java)
            // The detail's price entry starts OrderDetailPriceActivity with request_type 411.
            assertEquals(411, intent.getIntExtra("request_type", 0))
            val fees = open(OrderDetailPriceActivity::class.java, intent)
            waitUntil("fees") { fees.text(R.id.tv_orderDetailPriceMoney).isNotEmpty() }
            assertEquals(backendOrder(id).money, fees.text(R.id.tv_orderDetailPriceMoney))
            val lines = fees.list(R.id.rv_orderDetailPriceList)
            assertEquals(2, lines.adapter?.itemCount)
            assertEquals("起步价(5公里内)", lines.row(0).text(R.id.tv_orderDetailPriceName))
            assertEquals("30.00", lines.row(0).text(R.id.tv_orderDetailPriceValue))
        }
    }

    @Test
    fun serviceRecordShareAndCall() {
        login()
        val id = paidOrder(2)
        val d = detail(id)
        d.click(R.id.ll_btn_orderDetailService)
        // The service entry opens the web screen on the order's record path.
        assertEquals("/user/record/$id", started(d, DiduWebActivity::class.java).getStringExtra("web_url"))

        d.click(R.id.ll_btn_orderDetailMapShare)
        // The share link is read from the last Log_Test log line, and its timestamp is reused to
        // rebuild the expected signature.
        val link = ShadowLog.getLogsForTag("Log_Test").last().msg
        val ts = link.substringAfter("timestamp=")
        // The signature is the MD5 of the parameters in alphabetical order, with the MD5 key among
        // them as dukey. The link carries the result as dikey.
        val sign = MD5Utils.getMD5Str("coor=gd&dukey=${DiDuConstant.MD5_KEY}&from=2&orderid=$id&timestamp=$ts")
        assertEquals("${DiDuConstant.H5DOMAIN}/share/order?coor=gd&dikey=$sign&from=2&orderid=$id&timestamp=$ts", link)

        d.click(R.id.ll_btn_orderDetailDriverCall1)
        val dial = shadowOf(d).nextStartedActivity
        // Calling the driver starts ACTION_DIAL with the driver's number as a tel: URI.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:13900000001", dial.dataString)
    }
}
