/*
 * Drives the app's own view models against the backend replacement, with one test for each of
 * login, ordering, paying, addresses and messages. Each step sets an event LiveData's value and
 * reads the matching resource through result(), which waits until the answer is no longer loading.
 * createOrder chains the lookups an order needs (truck type, medium, route price) before creating
 * the order. The payment, address and message tests log in first and then reuse it.
 */
package com.rennenex.diduapp.backend

import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.activity.address.model.AddressViewModel
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.login.entity.UserEntity
import com.rennenex.diduapp.activity.login.model.LoginViewModel
import com.rennenex.diduapp.activity.notify.model.NotifyViewModel
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.model.MediumViewModel
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.order.model.TruckViewModel
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.AccountInfoManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The app's own repositories against the backend replacement, one short test per area. */
class BackendRepositoryTest : AppTest() {

    /** Creates an order through the app's view models; returns it with its id and money. */
    private fun createOrder(orders: OrderViewModel): OrderEntity {
        // The truck types come first because the order's trucktype must be one of them, and the
        // first type's truck info must not be empty.
        val trucks = viewModel(TruckViewModel::class.java)
        trucks.truckTypeEvent.value = true
        val type = trucks.truckTypeResource.result().data!!.first().type
        trucks.truckInfoEvent.value = type
        assertTrue(trucks.truckInfoResource.result().data!!.isNotEmpty())
        // The medium lookup follows the same pattern: the first medium's id selects its subset,
        // and secondmedium stays null when that subset is empty.
        val medium = viewModel(MediumViewModel::class.java)
        medium.mediumEvent.value = true
        val first = medium.mediumResource.result().data!!.first()
        medium.mediumSubsetEvent.value = first.id
        val order = OrderEntity(trucktype = type, starttime = "2030-01-01 10:00:00", firstmedium = first,
            secondmedium = medium.mediumSubsetResource.result().data!!.firstOrNull(),
            shipaddress = listOf(address("人民广场", "31.2317", "121.4726"), address("外滩", "31.2400", "121.4900")))
        // The route is priced before the order is created, and the money in the mileage answer is
        // copied onto the order, so a zero or missing price fails here rather than at creation.
        orders.orderCostGetEvent.value = order
        order.routemileage = orders.orderCostGetResource.result().data!!.data
        order.money = order.routemileage!!.money
        assertTrue(order.money.toDouble() > 0)
        orders.orderCreatEvent.value = order
        val created = orders.orderCreatResource.result()
        // The throwable's message serves as the assertion's failure text, so a refused creation
        // reports the backend's reason.
        assertEquals(created.throwable?.message, Status.SUCCESS, created.status)
        order.orderid = created.data!!.data.orderid
        return order
    }

    @Test
    fun login_wrongCodeRefused_rightCodeLogsIn() {
        val login = viewModel(LoginViewModel::class.java)
        // A five-digit number gets an ERROR answer and an eleven-digit one gets SUCCESS.
        login.smsCodeEvent.value = "12345"
        assertEquals(Status.ERROR, login.sendSmsResource.result().status)
        login.smsCodeEvent.value = "13912345678"
        assertEquals(Status.SUCCESS, login.sendSmsResource.result().status)
        // A code other than the one the backend last issued for the number is refused. lastCode
        // then supplies the right code, and that login must store a non-empty user token.
        login.mobileLoginEvent.value = UserEntity(mobile = "13912345678", smsCode = "000000", deviceid = "d")
        assertEquals(Status.ERROR, login.mobileLoginResource.result().status)
        login.mobileLoginEvent.value = UserEntity(mobile = "13912345678", smsCode = server.lastCode("13912345678"), deviceid = "d")
        assertEquals(Status.SUCCESS, login.mobileLoginResource.result().status)
        assertTrue(AccountInfoManager.accountInfo!!.utoken.isNotEmpty())
    }

    @Test
    fun ordering_pricesTheRouteAndCreatesAnUnpaidOrder() {
        login()
        val orders = viewModel(OrderViewModel::class.java)
        val order = createOrder(orders)
        val stored = backendOrder(order.orderid)
        // A fresh order is held with status "0" and the quoted price, and both money strings are
        // compared as doubles within 0.001.
        assertEquals("0", stored.status)
        assertEquals(order.money.toDouble(), stored.money.toDouble(), 0.001)
    }

    @Test
    fun paying_walletPaysAtOnce_wechatLeavesTheOrderUnpaid() {
        login()
        val orders = viewModel(OrderViewModel::class.java)
        val order = createOrder(orders)
        // A WeChat payment answers SUCCESS but leaves the status at "0". Only the wallet payment
        // moves the order on to "10".
        orders.orderPayEvent.value = OrderEntity(orderid = order.orderid, paystyle = "wxpay")
        assertEquals(Status.SUCCESS, orders.orderPayResource.result().status)
        assertEquals("0", backendOrder(order.orderid).status)
        orders.orderPayEvent.value = OrderEntity(orderid = order.orderid, paystyle = "didupay")
        assertEquals(Status.SUCCESS, orders.orderPayResource.result().status)
        assertEquals("10", backendOrder(order.orderid).status)
        val user = viewModel(UserCenterViewModel::class.java)
        // The user centre's list of pay methods must contain the "didupay" key.
        user.payListEvent.value = true
        assertTrue(user.payListResource.result().data!!.any { it.key == "didupay" })
    }

    @Test
    fun addresses_addListDelete_andOrdersFillTheHistory() {
        login()
        val addresses = viewModel(AddressViewModel::class.java)
        addresses.userCenterAddressAddEvent.value = address("静安寺", "31.2235", "121.4453")
        assertEquals(Status.SUCCESS, addresses.userCenterAddressAddResource.result().status)
        addresses.addressCommonEvent.value = true
        // single() fails unless the new user has exactly one common address, the one just added.
        val saved = addresses.addressCommonResource.result().data!!.single()
        assertEquals("静安寺", saved.signbuilding)
        addresses.userCenterAddressDelEvent.value = saved.id
        assertEquals(Status.SUCCESS, addresses.userCenterAddressDelResource.result().status)
        addresses.addressCommonEvent.value = true
        assertTrue(addresses.addressCommonResource.result().data!!.isEmpty())
        // Creating an order with its two stops fills the address history, so one of those stops
        // must appear there.
        createOrder(viewModel(OrderViewModel::class.java))
        addresses.addressHistoryEvent.value = true
        assertTrue(addresses.addressHistoryResource.result().data!!.any { it.signbuilding == "外滩" })
    }

    @Test
    fun messages_orderEventsReachTheUsersList() {
        login()
        createOrder(viewModel(OrderViewModel::class.java))
        val notify = viewModel(NotifyViewModel::class.java)
        // Creating an order must be enough to leave at least one message with a non-empty title.
        notify.notifyListEvent.value = Params("20", "0")
        val messages = notify.notifyListResource.result().data!!
        assertTrue(messages.size >= 1)
        assertNotEquals("", messages.first().title)
    }
}
