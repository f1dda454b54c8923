/*
 * Tests the wallet and address-book flows of the user centre end to end, on top of
 * UserCenterTestBase. The wallet test loads the balance web page with the token the app passes it,
 * follows the page's recharge link back into the app, and drives the recharge screen's input
 * checks and payment signing. balance then reads the pay list to show that no money moved. The
 * address test adds two entries through addAddress, which uses pickPlace for the map step, then
 * edits and deletes entries through the list rows. Both of these tests end with a logged-out case,
 * and a last test checks the map screen's button that opens the add screen.
 */
package com.rennenex.diduapp.usercenter

import android.app.Activity
import android.content.Intent
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.AddressLocationForGDMapActivity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.usercenter.UserCenterAddressActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterAddressAddActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterRechargeActivity
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.AccountInfoManager
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

class WalletAndAddressTest : UserCenterTestBase() {

    /**
     * Sets payListEvent and takes the money of the entry keyed didupay; first throws if the list
     * has no such entry.
     */
    private fun balance(): String {
        val model = viewModel(UserCenterViewModel::class.java)
        model.payListEvent.value = true
        return model.payListResource.result().data!!.first { it.key == "didupay" }.money
    }

    @Test
    fun balanceOpensTheWalletPage_whoseRechargeLinkEndsUnpaid() {
        login()
        val main = openUserCenter()
        val web = open(DiduWebActivity::class.java, started(main) { main.rows(R.id.rv_userCenterOneLineGroup)[0].performClick() })
        val webView = web.findViewById<android.webkit.WebView>(R.id.webView)
        val page = shadowOf(webView)
        val url = DiDuConstant.H5DOMAIN + "/user/wallet"
        // The web screen loads H5DOMAIN plus the row's path.
        assertEquals(url, page.lastLoadedUrl)
        // The page fetches itself with the token that the app hands it once loaded.
        page.pushEntryToHistory(url)
        // onPageFinished is called by hand after the URL is added to history, so the client's
        // finish hook runs; the URL the app then loads carries the token read next.
        page.webViewClient.onPageFinished(webView, url)
        settle()
        // The token is the JSON between (' and ') in the last loaded URL; for a load of the form
        // fn('{...}') this yields a map holding uid and utoken.
        val token = Gson().fromJson(page.lastLoadedUrl.substringAfter("('").substringBefore("')"), Map::class.java)
        // The page is fetched with uid and utoken as query parameters, the same request the page
        // makes for itself.
        val html = URL(url + "?uid=${token["uid"]}&utoken=${token["utoken"]}").readText()
        assertTrue(html.contains("余额：500.00"))
        // Takes the href of the link with the recharge text; the non-greedy group stops at the
        // first closing quote.
        val link = Regex("href=\"(.+?)\">充值").find(html)!!.groupValues[1]
        // Record 0 answers 404; this is checked before the link is followed.
        val missing = URL(DiDuConstant.H5DOMAIN + "/user/record/0?uid=${token["uid"]}&utoken=${token["utoken"]}").openConnection()
        assertEquals(404, (missing as HttpURLConnection).responseCode)
        val intent = started(web) {
            // shouldOverrideUrlLoading must return true for the link, so the app takes it over,
            // and started captures the screen it opens.
            assertTrue(page.webViewClient.shouldOverrideUrlLoading(webView, DiDuConstant.H5DOMAIN + link))
        }
        // The recharge screen is opened with request_type 501.
        assertEquals(501, intent.getIntExtra("request_type", 0))
        val recharge = open(UserCenterRechargeActivity::class.java, intent)
        val methods = recharge.rows(R.id.rv_payList)
        // Two payment rows in this order; rows 0 and 1 are used below.
        assertEquals(listOf("微信支付", "支付宝支付"), methods.map { it.findViewById<TextView>(R.id.tv_payTypeText).text.toString() })
        val model = ViewModelProvider(recharge, app.factory).get(UserCenterViewModel::class.java)
        val money = recharge.findViewById<EditText>(R.id.et_rechargeMoney)

        // the code's own checks: an amount first, then the ticked agreement
        click(recharge, R.id.btn_rechargeGo)
        assertEquals("请输入金额", ShadowToast.getTextOfLatestToast())
        money.setText("100")
        click(recharge, R.id.btn_rechargeGo)
        assertEquals("请同意充值协议", ShadowToast.getTextOfLatestToast())
        // Neither refused tap reached the view model, so its recharge resource is still null.
        assertEquals(null, model.walletRechargePayResource.value)

        // Ticks the agreement once, and it stays ticked for both payments.
        click(recharge, R.id.ll_rechargeAgreementBox)
        // Pays 100 with row 0 and 50.5 with row 1; each must give a SUCCESS signing result, which
        // is the signed order and not a finished payment.
        for ((row, amount) in listOf(0 to "100", 1 to "50.5")) {
            methods[row].performClick()
            money.setText(amount)
            val before = model.walletRechargePayResource.value
            click(recharge, R.id.btn_rechargeGo)
            waitUntil("signing") { model.walletRechargePayResource.value !== before }
            assertEquals(Status.SUCCESS, model.walletRechargePayResource.value!!.status)
        }
        // WeChat is not installed here; neither payment completes
        assertTrue(ShadowToast.showedToast("未安装微信"))
        // Since no payment completes, the screen stays open and the balance stays at the starting
        // 500.00.
        assertTrue(!recharge.isFinishing)
        assertEquals("500.00", balance())

        // Before a pay list has come (here refused: logged out), a tap asks for a payment method.
        AccountInfoManager.clearAccountInfoWithoutEvent()
        // Opened with no intent; while logged out the pay list request is refused, so no method is
        // selected when amount and agreement are set.
        val refused = open(UserCenterRechargeActivity::class.java)
        refused.findViewById<EditText>(R.id.et_rechargeMoney).setText("100")
        click(refused, R.id.ll_rechargeAgreementBox)
        click(refused, R.id.btn_rechargeGo)
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast())
    }

    /** Adds an address as a user does: the add screen, the place on the map screen, then contact, phone and house number. */
    private fun addAddress(list: UserCenterAddressActivity, place: LatLng, placeName: String, name: String, phone: String, house: String) {
        val addIntent = started(list) { click(list, R.id.btn_userCenterAddressAdd) }
        // An add is marked by position -1, while the edit below passes the row index.
        assertEquals(-1, addIntent.getIntExtra("position", 0))
        val add = open(UserCenterAddressAddActivity::class.java, addIntent)
        // 211 is the request type the add screen must send to the map screen on this path; the
        // edit path expects 212.
        pickPlace(add, 211, place, placeName)
        add.findViewById<EditText>(R.id.et_userCenterAddressAddName).setText(name)
        add.findViewById<EditText>(R.id.et_userCenterAddressAddPhone).setText(phone)
        add.findViewById<EditText>(R.id.et_userCenterAddressAddHouseNum).setText(house)
        click(add, R.id.btn_userCenterAddressAddSave)
        waitUntil("saved") { add.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(add).resultCode)
        // The row count is taken before the result so the wait can require exactly one more row.
        val rows = list.rows(R.id.rv_userCenterAddress).size
        // Delivers the list screen's result by hand, with the add intent as the request; the list
        // is expected to reload after it.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null)
        waitUntil("list reloaded") { list.rows(R.id.rv_userCenterAddress).size == rows + 1 }
        // A new address appears at index 0, so the newest entry heads the list.
        assertEquals(placeName, list.rows(R.id.rv_userCenterAddress)[0].findViewById<TextView>(R.id.tv_userCenterAddressItemTitle).text.toString())
    }

    /** Opens the map screen from the add screen, moves the map to place and confirms; the add screen shows its name. */
    private fun pickPlace(add: UserCenterAddressAddActivity, requestType: Int, place: LatLng, placeName: String) {
        val mapIntent = started(add) { click(add, R.id.ll_btn_userCenterAddressAddPlace) }
        assertEquals(requestType, mapIntent.getIntExtra("request_type", 0))
        val map = open(AddressLocationForGDMapActivity::class.java, mapIntent)
        // The map view is taken as the first child of the box layout, not looked up by id.
        val mapView = map.findViewById<LinearLayout>(R.id.ll_mapGDBox).getChildAt(0) as MapView
        // Moves the camera to the place at zoom 18; the wait below polls until the screen shows
        // the expected place name.
        mapView.map.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(place, 18f, 0f, 0f)))
        val name = map.findViewById<TextView>(R.id.tv_addressName)
        waitUntil("place") { name.text.toString() == placeName }
        click(map, R.id.bt_confirm_address_info)
        // Hands the map screen's own result code and intent back to the add screen, as happens
        // when it finishes.
        shadowOf(add).receiveResult(mapIntent, shadowOf(map).resultCode, shadowOf(map).resultIntent)
        settle()
        assertEquals(placeName, add.findViewById<TextView>(R.id.tv_userCenterAddressAddPlaceName).text.toString())
    }

    @Test
    fun addressBookAddsEditsAndDeletes() {
        login()
        val main = openUserCenter()
        val list = open(UserCenterAddressActivity::class.java, started(main) { main.rows(R.id.rv_userCenterTwoLineGroup)[0].performClick() })
        waitUntil("empty list") { visible(list, R.id.iv_userCenterAddressNoData) }
        // Two adds: after the second, the newer entry is row 0 and the older one is row 1.
        addAddress(list, LatLng(31.230416, 121.473701), "人民广场", "张三", "13800000001", "3号楼101")
        addAddress(list, LatLng(31.239703, 121.499718), "东方明珠广播电视塔", "李四", "13800000002", "8楼")
        var rows = list.rows(R.id.rv_userCenterAddress)
        // The phone line is the name, three spaces, then the number.
        assertEquals("李四   13800000002", rows[0].findViewById<TextView>(R.id.tv_userCenterAddressItemPhone).text.toString())

        // a row tap switches its buttons
        rows[1].performClick()
        // The first tap shows edit and hides delete; the second tap shows delete again.
        assertTrue(visible(rows[1], R.id.tv_btn_userCenterAddressItemEdit) && !visible(rows[1], R.id.tv_btn_userCenterAddressItemDelete))
        rows[1].performClick()
        assertTrue(visible(rows[1], R.id.tv_btn_userCenterAddressItemDelete))

        // edit the older one: it keeps its contact, and the map opens at its place (212)
        val editIntent = started(list) { click(rows[1], R.id.tv_btn_userCenterAddressItemEdit) }
        // The edit intent carries the row's position, here 1.
        assertEquals(1, editIntent.getIntExtra("position", -1))
        val edit = open(UserCenterAddressAddActivity::class.java, editIntent)
        // The edit screen opens already filled with the stored contact.
        assertEquals("张三", edit.findViewById<EditText>(R.id.et_userCenterAddressAddName).text.toString())
        pickPlace(edit, 212, LatLng(31.223457, 121.44584), "静安寺")
        edit.findViewById<EditText>(R.id.et_userCenterAddressAddHouseNum).setText("5号楼202")
        click(edit, R.id.btn_userCenterAddressAddSave)
        waitUntil("edited") { edit.isFinishing }
        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null)
        // The edited entry stays at index 1 and the count stays 2, so an edit does not move an
        // entry to the top.
        waitUntil("reloaded") { list.rows(R.id.rv_userCenterAddress)[1].findViewById<TextView>(R.id.tv_userCenterAddressItemTitle).text == "静安寺" }
        assertTrue(list.rows(R.id.rv_userCenterAddress)[1].findViewById<TextView>(R.id.tv_userCenterAddressItemDetail).text.endsWith("5号楼202"))
        assertEquals(2, list.rows(R.id.rv_userCenterAddress).size)

        // delete the newer one
        rows = list.rows(R.id.rv_userCenterAddress)
        // Deleting row 0 leaves only the older entry.
        click(rows[0], R.id.tv_btn_userCenterAddressItemDelete)
        waitUntil("deleted") { list.rows(R.id.rv_userCenterAddress).size == 1 }
        assertEquals("张三   13800000001", list.rows(R.id.rv_userCenterAddress)[0].findViewById<TextView>(R.id.tv_userCenterAddressItemPhone).text.toString())

        // An address saved before any list has come (here refused: logged out) keeps the screen.
        AccountInfoManager.clearAccountInfoWithoutEvent()
        val early = open(UserCenterAddressActivity::class.java)
        // The add result reaches a list screen that has no list yet, and the screen must stay
        // open.
        shadowOf(early).receiveResult(started(early) { click(early, R.id.btn_userCenterAddressAdd) }, Activity.RESULT_OK, null)
        assertTrue(!early.isFinishing)
    }

    @Test
    fun mapScreenNewAddressButtonOpensTheAddScreen() {
        login()
        // Opened with request_type 201 and an empty serialized address.
        val map = open(AddressLocationForGDMapActivity::class.java, Intent().putExtra("request_type", 201).putExtra("addressInfo", Gson().toJson(AddressEntity())))
        // Drains starts queued while opening, so the next read is the one the button caused.
        while (shadowOf(map).nextStartedActivityForResult != null) Unit
        click(map, R.id.ll_btn_addressAddCommon)
        val add = shadowOf(map).nextStartedActivityForResult
        assertEquals(UserCenterAddressAddActivity::class.java.name, add.intent.component?.className)
        // The add screen is started for a result with request code 230.
        assertEquals(230, add.requestCode)
    }
}
