package com.rennenex.diduapp

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProviders
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.common.model.CommonViewModel
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.login.entity.UserEntity
import com.rennenex.diduapp.activity.login.model.LoginViewModel
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.manager.CheckVersionManager
import com.rennenex.diduapp.manager.CityClassListManager
import com.rennenex.diduapp.manager.OrderTempAddressManager
import didu.backend.BackendServer
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** Starts the backend replacement (once per Robolectric sandbox) and points the app at it. */
object TestBackend {
    val server: BackendServer = BackendServer.start(0).also {
        System.setProperty("didu.server", "127.0.0.1:${it.port()}")
    }
}

@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val server = TestBackend.server
    val app: DiDuApp get() = RuntimeEnvironment.getApplication() as DiDuApp

    private val opened = mutableListOf<ActivityController<*>>()

    @Before
    fun freshState() {
        // Singletons and the default bus keep their state across the tests of one sandbox.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        AccountInfoManager.clearAccountInfoWithoutEvent()
        OrderTempAddressManager.clearData()
        CityClassListManager.clearData()
        CheckVersionManager.clearData()
    }

    @After
    fun closeActivities() = opened.reversed().forEach { runCatching { it.close() } }

    /**
     * Builds and sets up an activity that is closed after the test. MainActivity's version check is
     * let answer first, so that its prompt can't come up in the middle of a test.
     */
    fun <T : Activity> launch(c: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(c, intent).also { opened += it }.setup().also { controller ->
            (controller.get() as? MainActivity)?.let { main ->
                val check = ViewModelProviders.of(main, app.factory).get(CommonViewModel::class.java).checkVersionResource
                waitUntil("version answer") { check.value.let { it != null && it.status != Status.LOADING } }
            }
        }

    fun <T : Activity> open(c: Class<T>, intent: Intent? = null): T = launch(c, intent).get()

    /** A pull: sets off the layout's refresh listener (its spinner animation never ends here). */
    fun pull(layout: SwipeRefreshLayout) {
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        settle()
    }

    /** Runs the main looper 100 ms on. */
    fun settle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The next activity [from] started, which must be of class c. */
    fun started(from: Activity, c: Class<*>): Intent =
        shadowOf(from).nextStartedActivity!!.also { assertEquals(c.name, it.component!!.className) }

    fun address(name: String, lat: String, lot: String) =
        AddressEntity(signbuilding = name, address = name, lat = lat, lot = lot, consignee = "张三", mobile = "13800000000")

    /** The order as the backend holds it. */
    fun backendOrder(orderid: String): OrderEntity = viewModel(OrderViewModel::class.java).run {
        orderDetailEvent.value = Params(orderid, "0")
        orderDetailResource.result().data!!.data!!
    }

    fun <T : ViewModel> viewModel(c: Class<T>): T = app.factory.create(c)

    /** Runs the main looper until the condition holds (network calls answer on other threads). */
    fun waitUntil(what: String = "condition", timeoutMs: Long = 15000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The next value of a repository resource that is no longer loading. */
    fun <T> LiveData<Resource<T>>.result(): Resource<T> {
        val before = value
        val observer = androidx.lifecycle.Observer<Resource<T>> {}
        observeForever(observer)
        waitUntil("resource") { value !== before && value?.status != Status.LOADING }
        removeObserver(observer)
        return value!!
    }

    fun newPhone() = "139" + (10000000..99999999).random()

    /** Logs a new user in through the app's LoginViewModel with the code the backend "sent". */
    fun login(phone: String = newPhone()): UserEntity {
        val login = viewModel(LoginViewModel::class.java)
        login.smsCodeEvent.value = phone
        assertEquals(Status.SUCCESS, login.sendSmsResource.result().status)
        login.mobileLoginEvent.value = UserEntity(mobile = phone, smsCode = server.lastCode(phone), deviceid = "test")
        val user = login.mobileLoginResource.result()
        assertEquals(Status.SUCCESS, user.status)
        return user.data!!
    }
}
