package com.rennenex.diduapp.orders

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.order.OrderDetailActivity
import com.rennenex.diduapp.activity.order.OrderPayActivity
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowLog

class OrdersProbeTest : AppTest() {
    private fun newOrder(far: Boolean = false): String {
        val vm = viewModel(OrderViewModel::class.java)
        vm.orderCreatEvent.value = OrderEntity(trucktype = "xm", firstmedium = MediumEntity(id = "3"),
            shipaddress = listOf(AddressEntity(signbuilding = "人民广场", lat = "31.2304", lot = "121.4737"),
                if (far) AddressEntity(signbuilding = "新街口", lat = "32.0415", lot = "118.7781")
                else AddressEntity(signbuilding = "陆家嘴", lat = "31.2397", lot = "121.4998")))
        return vm.orderCreatResource.result().data!!.data.orderid
    }

    @Test
    fun probe() {
        login()
        val id = newOrder()
        val d = Robolectric.buildActivity(OrderDetailActivity::class.java,
            Intent(app, OrderDetailActivity::class.java).putExtra("orderid", id)).setup().get()
        waitUntil("detail") { d.findViewById<TextView>(R.id.tv_orderDetailStatusText).text.isNotEmpty() }
        val rv = d.findViewById<RecyclerView>(R.id.rv_orderDetailAddress)
        println("PROBE addr children=${rv.childCount} h=${rv.height} money=${d.findViewById<TextView>(R.id.tv_orderDetailMoney).text}")
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
        println("PROBE after idleFor children=${rv.childCount} h=${rv.height}")
        d.findViewById<View>(R.id.btn_orderDetailPay).performClick()
        val i = shadowOf(d).nextStartedActivity
        println("PROBE pay intent ${i.component} ${i.extras}")
        val p = Robolectric.buildActivity(OrderPayActivity::class.java, i).setup().get()
        val prv = p.findViewById<RecyclerView>(R.id.rv_payList)
        waitUntil("paylist") { prv.adapter?.itemCount == 3 }
        println("PROBE pay children=${prv.childCount}")
        prv.getChildAt(2)?.findViewById<View>(R.id.ll_btn_payWallet)?.performClick()
        p.findViewById<View>(R.id.btn_goPayOption).performClick()
        Thread.sleep(3000)
        shadowOf(Looper.getMainLooper()).idle()
        println("PROBE toast=${ShadowToast.getTextOfLatestToast()} next=${shadowOf(p).nextStartedActivity}")
        Thread.sleep(5000)
        shadowOf(Looper.getMainLooper()).idle()
        println("PROBE later toast=${ShadowToast.getTextOfLatestToast()} next=${shadowOf(p).nextStartedActivity}")
        prv.getChildAt(1)?.findViewById<View>(R.id.ll_btn_payWallet)?.performClick()
        p.findViewById<View>(R.id.btn_goPayOption).performClick()
        Thread.sleep(2000)
        shadowOf(Looper.getMainLooper()).idle()
        println("PROBE wx toast=${ShadowToast.getTextOfLatestToast()} next=${shadowOf(p).nextStartedActivity}")
        ShadowLog.getLogs().filter { it.tag?.contains("log_orderPayTest") == true || it.tag?.contains("MicroMsg") == true }.forEach { println("PROBE LOG ${it.tag}: ${it.msg}") }
    }
}
