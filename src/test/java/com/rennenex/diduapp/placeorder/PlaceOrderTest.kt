/*
 * Drives the whole order flow under Robolectric by opening real activities, clicking views found
 * in their view trees, and handing each screen's result back to its caller by hand. openOrder goes
 * from the home page through a truck row to the order screen. openMap and fillRow fill address
 * rows through the map screen. confirmed and place carry the priced order on to the confirm and
 * pay screens. login, open, settle, waitUntil, started, viewModel and backendOrder come from
 * AppTest; settle follows every click and every delivered result, and waitUntil gates each step on
 * the data it needs.
 */
package com.rennenex.diduapp.placeorder

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.provider.ContactsContract.CommonDataKinds.Phone
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.TextView
import android.widget.TimePicker
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.google.gson.Gson
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.address.AddressCityActivity
import com.rennenex.diduapp.activity.address.AddressLocationForGDMapActivity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.address.model.AddressViewModel
import com.rennenex.diduapp.activity.common.CommonWebViewActivity
import com.rennenex.diduapp.activity.order.OrderActivity
import com.rennenex.diduapp.activity.order.OrderConfirmActivity
import com.rennenex.diduapp.activity.order.OrderConfirmNoteActivity
import com.rennenex.diduapp.activity.order.OrderPayActivity
import com.rennenex.diduapp.activity.order.adapter.TruckAdapter
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.view.SideIndexBar
import com.rennenex.diduapp.view.TruckBannerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/** The phone's contacts as the picker's result: one row with a name and a number with its country code. */
class Contacts : ContentProvider() {
    /**
     * Returning true reports the provider as loaded when Robolectric.setupContentProvider creates
     * it.
     */
    override fun onCreate() = true
    /**
     * Every query, whatever its uri, projection or selection, returns the same single row with
     * columns DISPLAY_NAME then NUMBER. So any data uri under the provider's authority resolves to
     * that contact.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf(Phone.DISPLAY_NAME, Phone.NUMBER)).apply { addRow(arrayOf("张三", "+86 13800000001")) }
    override fun getType(uri: Uri): String? = null
    /**
     * Writes have no effect here: insert returns null, and delete and update report zero rows.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}

/** Placing an order from the home page through the order, map, confirm and pay screens. */
class PlaceOrderTest : AppTest() {
    /**
     * Parses starttime strings in the same shape that "%tF 10:30:00" produces below. Locale.US
     * keeps the digits ASCII whatever the default locale is.
     */
    private val time = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)

    /** The activity [from] started for a result: its intent and request code (low 16 bits). */
    private fun startedForResult(from: Activity, c: Class<*>): Pair<Intent, Int> {
        // Pops the launch from the for-result queue. The next line pops the same launch from the
        // plain started queue, so later started() or nextStartedActivity checks see only newer
        // launches; the null check in the last test depends on this.
        val started = shadowOf(from).nextStartedActivityForResult
        shadowOf(from).nextStartedActivity
        assertEquals(c.name, started.intent.component!!.className)
        // When a fragment starts an activity, FragmentActivity packs a fragment index into the
        // upper 16 bits of the request code. For example, 66027 (0x101EB) masks down to 491, the
        // code the home fragment used.
        return started.intent to (started.requestCode and 0xffff)
    }

    /** Hands [callee]'s result back to [caller] as the answer to [intent]. */
    private fun deliver(caller: Activity, intent: Intent, callee: Activity) {
        // Confirms the callee closed itself after confirming; its result code and intent are then
        // read from its shadow.
        assertTrue(callee.isFinishing)
        // receiveResult calls the caller's onActivityResult with the request code that was
        // recorded for this intent.
        shadowOf(caller).receiveResult(intent, shadowOf(callee).resultCode, shadowOf(callee).resultIntent)
        settle()
    }

    /**
     * Without a window the RecyclerView binds no rows. This forces a measure and layout pass at
     * 1080 px wide and up to 20000 px tall, so rows up to that height get view holders. An unbound
     * position makes the !! below fail the test.
     */
    private fun row(list: RecyclerView, position: Int): View {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST))
        // Laying out at the measured height lets the AT_MOST spec size the list to its content.
        list.layout(0, 0, 1080, list.measuredHeight)
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** The first view under [v] (itself included) that matches. */
    private fun find(v: View, match: (View) -> Boolean): View? = if (match(v)) v
    else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), match) } }

    /** Clicks the first view under [view] (itself included) that takes clicks. */
    private fun click(view: View) {
        // The search is pre-order, so the outermost view with a listener wins; a row whose
        // itemView is clickable is clicked itself rather than a child. The !! fails the test when
        // nothing under view is clickable.
        find(view) { it.hasOnClickListeners() }!!.performClick()
        settle()
    }

    /**
     * Collects the text of every TextView, EditText and Button included, in depth-first child
     * order. Tests read [0] as a row's first label.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /**
     * Finds the first TextView whose text matches exactly, then climbs parents until one has a
     * click listener. If no ancestor is clickable, the cast fails once the climb leaves the view
     * tree.
     */
    private fun clickText(root: View, text: String) {
        var v: View = find(root) { it is TextView && it.text.toString() == text }!!
        while (!v.hasOnClickListeners()) v = v.parent as View
        click(v)
    }

    /**
     * The home page is the fragment tagged "tab0". requireView throws if that fragment has no
     * view; the first test later removes this fragment.
     */
    private fun home(main: FragmentActivity): View = main.supportFragmentManager.findFragmentByTag("tab0")!!.requireView()

    /**
     * The return type is inferred from the call site, as in order.v<RecyclerView>(...).
     */
    private fun <T : View> Activity.v(id: Int): T = findViewById(id)

    /**
     * Gives -1 while no adapter is attached, so conditions like count > 0 stay false until the
     * list's data has arrived.
     */
    private fun count(list: RecyclerView) = list.adapter?.itemCount ?: -1

    /**
     * java.util.Timer names its thread "Timer-N" by default. The first test compares this set
     * before and after opening the page to single out the notice timer.
     */
    private fun timers() = Thread.getAllStackTraces().keys.filter { it.name.startsWith("Timer-") }

    /** Logs in, opens the home page, picks truck row [truck] and opens the order screen from it. */
    private fun openOrder(truck: Int = 0): OrderActivity {
        login()
        val main = open(MainActivity::class.java)
        val trucks = home(main).findViewById<RecyclerView>(R.id.rv_indexTruckList)
        // The home page must show exactly four trucks before a row index can be chosen.
        waitUntil("trucks") { count(trucks) == 4 }
        click(row(trucks, truck))
        click(home(main).findViewById(R.id.btn_indexPlaceOrder))
        val (intent, code) = startedForResult(main, OrderActivity::class.java)
        // 491 is the home page's request code for the order screen, after masking.
        assertEquals(491, code)
        // The chosen row index travels to the order screen as pre_choose_index.
        assertEquals(truck, intent.getIntExtra("pre_choose_index", -1))
        val order = open(OrderActivity::class.java, intent)
        // Both the truck info list and the cargo subset list must be non-empty before the order
        // screen counts as loaded.
        waitUntil("order screen") {
            count(order.v(R.id.truckInfoRecyclerView)) > 0 && count(order.v(R.id.mediumSubsetRecyclerView)) > 0
        }
        return order
    }

    /**
     * The address rows start at two, and the truck in row 3 adds a third.
     */
    private fun rows(order: OrderActivity): RecyclerView = order.v(R.id.addressRecyclerView)

    /** Taps address row [position] and opens the map screen it asks for. */
    private fun openMap(order: OrderActivity, position: Int, type: Int = 201): Pair<Intent, AddressLocationForGDMapActivity> {
        click(row(rows(order), position))
        val (intent, code) = startedForResult(order, AddressLocationForGDMapActivity::class.java)
        // The map screen is always started with request code 200. request_type is 201 for an empty
        // row and 202 for a filled one, and position is echoed back in the result.
        assertEquals(200, code)
        assertEquals(type, intent.getIntExtra("request_type", 0))
        assertEquals(position, intent.getIntExtra("position", -1))
        return intent to open(AddressLocationForGDMapActivity::class.java, intent)
    }

    /** Fills row [position] by dragging the map to a place and confirming it with a contact. */
    private fun fillRow(order: OrderActivity, position: Int, lat: Double, lng: Double, name: String) {
        val (intent, map) = openMap(order, position)
        // Moves the camera to (lat, lng) at zoom 18. The tests then expect the row to show the
        // reverse-geocoded place, for example 静安寺 for 31.223457, 121.445840.
        map.aMap.moveCamera(CameraUpdateFactory.newCameraPosition(CameraPosition(LatLng(lat, lng), 18f, 0f, 0f)))
        settle()
        map.v<EditText>(R.id.et_addressConsigneeName).setText(name)
        map.v<EditText>(R.id.et_addressConsigneePhone).setText("13800000000")
        // Confirming makes the map screen set its result and finish; deliver then checks that it
        // finished.
        click(map.v(R.id.bt_confirm_address_info))
        deliver(order, intent, map)
    }

    /** Waits for the confirm screen the route price opens, and returns its order. */
    private fun confirmed(order: OrderActivity): Pair<Intent, OrderEntity> {
        // No tap is needed here: the route price reply itself launches the next screen. The wait
        // lasts until any activity has been started, and started() then checks that it is
        // OrderConfirmActivity.
        waitUntil("route money") { shadowOf(order).peekNextStartedActivity() != null }
        val intent = started(order, OrderConfirmActivity::class.java)
        // The order travels as JSON in the "order" extra and is parsed with Gson.
        return intent to Gson().fromJson(intent.getStringExtra("order"), OrderEntity::class.java)
    }

    /** Places the order on the confirm screen; returns the pay screen's intent. */
    private fun place(confirm: OrderConfirmActivity): Intent {
        click(confirm.v(R.id.btn_orderConfirmPlaceOrder))
        // Creating the order is asynchronous, so the wait lasts until the pay screen has been
        // started.
        waitUntil("order created") { shadowOf(confirm).peekNextStartedActivity() != null }
        return started(confirm, OrderPayActivity::class.java)
    }

    @Test
    fun homePageShowsTrucksCountersAndNoticesAndRoutesTaps() {
        login()
        // Ordering before the trucks have come opens the order screen on the first truck.
        val early = Robolectric.buildActivity(MainActivity::class.java).create().start().get()
        click(home(early).findViewById(R.id.btn_indexPlaceOrder))
        assertEquals(0, startedForResult(early, OrderActivity::class.java).first.getIntExtra("pre_choose_index", -1))
        // Snapshot of the existing timer threads, taken before this page is opened, so the page's
        // own timer can be told apart at the single() below.
        val otherTimers = timers()
        val main = open(MainActivity::class.java)
        val home = home(main)
        val trucks = home.findViewById<RecyclerView>(R.id.rv_indexTruckList)
        val intro = home.findViewById<TextView>(R.id.tv_indexTruckIntroduce)
        val banner = home.findViewById<TruckBannerView>(R.id.tbv_indexTruckImage)
        waitUntil("trucks") { count(trucks) == 4 }
        // Each row's first text is the truck's name, in server order.
        assertEquals(listOf("小面包车", "中面包车", "小货车", "厢式货车"), (0..3).map { texts(row(trucks, it))[0] })
        assertEquals("可装载家电、小件家具，适合同城小件搬运", intro.text.toString())
        // A truck tap updates the intro text and the banner page. Setting the banner page works
        // the other way and updates the adapter's chosen index and the intro.
        click(row(trucks, 2))
        assertEquals("适合大件家具、建材、整车搬家", intro.text.toString())
        assertEquals(2, banner.currentItem)
        banner.currentItem = 1
        settle()
        // Fully qualified, because the imported TruckAdapter is the order screen's adapter, not
        // the home page's.
        assertEquals(1, (trucks.adapter as com.rennenex.diduapp.activity.index.adapter.TruckAdapter).chooseIndex)
        assertEquals("适合小型搬家、批量货物配送", intro.text.toString())

        val money = home.findViewById<TextView>(R.id.tv_indexMoney)
        waitUntil("counters") { money.text.toString() == "500.00" }
        assertEquals("0", home.findViewById<TextView>(R.id.tv_indexOrderTotal).text.toString())
        val notices = home.findViewById<RecyclerView>(R.id.rv_indexNoticeList)
        waitUntil("notices") { count(notices) == 3 }
        assertEquals("新用户注册即送500元体验余额", texts(row(notices, 0))[0])

        // The wallet counter opens DiduWebActivity with web_url, while a notice row opens
        // CommonWebViewActivity with url.
        click(home.findViewById(R.id.ll_btn_indexMoney))
        assertEquals("/user/wallet", started(main, DiduWebActivity::class.java).getStringExtra("web_url"))
        click(row(notices, 0))
        assertEquals("/notice/1", started(main, CommonWebViewActivity::class.java).getStringExtra("url"))

        // The notices scroll every 3 s on the main thread; removing the page stops their timer and
        // drops the banner's pending callback.
        val scrolledOn = mutableListOf<Thread>()
        // Swaps in a layout manager that records the calling thread instead of scrolling, so the
        // timer's scroll requests can be observed.
        notices.layoutManager = object : LinearLayoutManager(main) {
            override fun smoothScrollToPosition(rv: RecyclerView, state: RecyclerView.State?, position: Int) {
                scrolledOn += Thread.currentThread()
            }
        }
        waitUntil("notice scroll") { scrolledOn.isNotEmpty() }
        // The calls come from the main looper's thread even though a Timer thread schedules them.
        assertEquals(Looper.getMainLooper().thread, scrolledOn[0])
        // single() fails if opening the page started no new timer or more than one.
        val timer = (timers() - otherTimers.toSet()).single()
        banner.currentItem = 0
        // commitNow removes the fragment synchronously, so its view teardown runs before the wait
        // below.
        main.supportFragmentManager.run { beginTransaction().remove(findFragmentByTag("tab0")!!).commitNow() }
        waitUntil("timer stopped") { !timer.isAlive }
    }

    @Test
    fun cityPickerListsHotAndLetteredCitiesAndSetsTheHomeLabel() {
        login()
        val main = open(MainActivity::class.java)
        val label = home(main).findViewById<TextView>(R.id.tv_indexHeadAddressLocationCityName)
        // The label starts with the city from location, 上海市.
        assertEquals("上海市", label.text.toString())
        click(label)
        val (intent, code) = startedForResult(main, AddressCityActivity::class.java)
        // 220 is the home page's request code for the city picker.
        assertEquals(220, code)
        val city = open(AddressCityActivity::class.java, intent)
        val list = city.v<RecyclerView>(R.id.rv_addressCityClassList)
        waitUntil("cities") { count(list) > 2 }
        // One list of texts per section row: the location cell, the hot cities, then one row per
        // letter.
        val sections = (0 until count(list)).map { texts(row(list, it)) }
        // Location cell from the location stand-in, six hot cities, then A-Z by pinyin.
        assertEquals(listOf("当前定位", "上海市"), sections[0])
        assertEquals(listOf("热门城市", "北京市", "上海市", "广州市", "深圳市", "杭州市", "成都市"), sections[1])
        val letters = sections.drop(2).map { it[0] }
        assertEquals(letters.sorted(), letters)
        assertTrue(sections.first { it[0] == "H" }.containsAll(listOf("杭州市", "哈尔滨市", "合肥市", "呼和浩特市")))

        // The side bar holds 定位, 热门 and the letters; touching a word shows it.
        val bar = city.v<ViewGroup>(R.id.rl_addressCitySideIndexBar).let { it.getChildAt(it.childCount - 1) as SideIndexBar }
        // Sizes the bar at 60 px wide and 100 px per section. If its entries split the height
        // evenly, one per section, then y = 100·h + 50 is the middle of section h.
        bar.measure(View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(100 * sections.size, View.MeasureSpec.EXACTLY))
        bar.layout(0, 0, 60, 100 * sections.size)
        val h = sections.indexOfFirst { it[0] == "H" }
        // Action 0 is ACTION_DOWN, at x = 30, the bar's horizontal middle.
        bar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 30f, 100f * h + 50f, 0))
        assertEquals("H", city.v<TextView>(R.id.tv_addressCityIndexToast).text.toString())

        clickText(row(list, h), "杭州市")
        // The picked city comes back in the result's "name" extra; deliver passes it to the home
        // page, which updates the label.
        assertEquals("杭州市", shadowOf(city).resultIntent.getStringExtra("name"))
        deliver(main, intent, city)
        assertEquals("杭州市", label.text.toString())
    }

    @Test
    fun orderScreenPreselectsTheTruckLoadsSizesAndCargoAndWkAddsAThirdRow() {
        val order = openOrder(1)
        val trucks = order.v<RecyclerView>(R.id.rv_orderTruckList)
        // The order screen's truck list and banner both start on the index sent from the home
        // page, 1 here.
        assertEquals(1, (trucks.adapter as TruckAdapter).chooseIndex)
        assertEquals(1, order.v<TruckBannerView>(R.id.tbv_orderTruck).currentItem)
        assertEquals(2, count(order.v(R.id.truckInfoRecyclerView)))
        assertEquals(4, count(order.v(R.id.mediumRecyclerView)))
        assertEquals(listOf("沙发", "床", "柜子"), (0..2).map { texts(row(order.v(R.id.mediumSubsetRecyclerView), it))[0] })
        // Cargo without a second level hides that row.
        click(row(order.v(R.id.mediumRecyclerView), 2))
        assertEquals(View.GONE, order.v<View>(R.id.ll_orderMedium2Option).visibility)

        // wk adds a third row; another type drops it while empty, and keeps it once filled.
        assertEquals(2, count(rows(order)))
        // Truck row 3 is the wk type, as the saved trucktype in the scheduled-order test shows.
        click(row(trucks, 3))
        assertEquals(3, count(rows(order)))
        // Switching away while the third row is empty removes it, leaving two rows.
        click(row(trucks, 0))
        assertEquals(2, count(rows(order)))
        click(row(trucks, 3))
        fillRow(order, 2, 31.223457, 121.445840, "王五")
        // Once filled, the third row survives a switch to another truck type.
        click(row(trucks, 2))
        assertEquals(3, count(rows(order)))
        assertTrue(texts(row(rows(order), 2)).contains("静安寺"))
    }

    @Test
    fun mapScreenFillsRowsFromTipsTheMapAndTheCommonListAndRowsFromTheThirdCanBeDeleted() {
        val order = openOrder(3)
        val user = viewModel(AddressViewModel::class.java)
        // Adds one common address through AddressViewModel, so the map screen's common tab lists
        // exactly one entry.
        user.userCenterAddressAddEvent.value = AddressEntity(signbuilding = "上海虹桥站", address = "申贵路1500号",
            lat = "31.194062", lot = "121.320205", consignee = "赵六", mobile = "13700000000")
        // The add must have succeeded before the map screen loads its common list.
        assertEquals(Status.SUCCESS, user.userCenterAddressAddResource.result().status)

        // Row 0 from an input tip: the history tab is empty for a new user.
        val (intent0, map) = openMap(order, 0)
        waitUntil("history") { map.v<View>(R.id.ll_commonNoData).visibility == View.VISIBLE }
        val search = map.v<SearchView>(R.id.sv_addressSearchPois)
        search.findViewById<View>(androidx.appcompat.R.id.search_src_text).requestFocus()
        // submit = false only changes the query text; the tips list reacts to that change.
        search.setQuery("东方明珠", false)
        settle()
        val tips = map.v<RecyclerView>(R.id.rv_addressPoisTips)
        assertEquals(1, count(tips))
        click(row(tips, 0))
        assertEquals("东方明珠广播电视塔", map.v<TextView>(R.id.tv_addressName).text.toString())
        // a contact from the phone's picker fills name and phone; a number with its country code stays whole
        click(map.v(R.id.iv_btn_address_list))
        // Registers Contacts under the contacts authority before the result is delivered, so the
        // returned data uri resolves to its single row.
        Robolectric.setupContentProvider(Contacts::class.java, "com.android.contacts")
        shadowOf(map).receiveResult(shadowOf(map).nextStartedActivityForResult.intent, Activity.RESULT_OK,
            Intent().setData(Uri.parse("content://com.android.contacts/data/1")))
        assertEquals("张三", map.v<EditText>(R.id.et_addressConsigneeName).text.toString())
        // The space inside "+86 13800000001" is dropped while the country code is kept.
        assertEquals("+8613800000001", map.v<EditText>(R.id.et_addressConsigneePhone).text.toString())
        // The fields are overwritten with a plain number so the row text below is predictable.
        map.v<EditText>(R.id.et_addressConsigneeName).setText("张三")
        map.v<EditText>(R.id.et_addressConsigneePhone).setText("13800000001")
        map.v<EditText>(R.id.et_addressDetail).setText("3号门")
        click(map.v(R.id.bt_confirm_address_info))
        // The result echoes the row position it was opened for.
        assertEquals(0, shadowOf(map).resultIntent.getIntExtra("position", -1))
        deliver(order, intent0, map)
        // The detail text is appended after the tip's address with a single space.
        assertTrue(texts(row(rows(order), 0))
            .containsAll(listOf("东方明珠广播电视塔", "浦东新区世纪大道1号 3号门", "张三 13800000001")))

        // Row 1 from the map centre, reverse-geocoded.
        fillRow(order, 1, 31.223457, 121.445840, "李四")
        assertTrue(texts(row(rows(order), 1)).contains("静安寺"))

        // Row 2 from the common list; a filled row reopens the map on its place (202).
        val (intent2, map2) = openMap(order, 2)
        click(map2.v(R.id.ll_addressCommonOption))
        val common = map2.v<RecyclerView>(R.id.rv_addressCommonAndHistory)
        waitUntil("common") { count(common) == 1 }
        click(row(common, 0))
        click(map2.v(R.id.bt_confirm_address_info))
        deliver(order, intent2, map2)
        assertTrue(texts(row(rows(order), 2)).contains("赵六 13700000000"))
        // Reopening the now filled row 2 sends request_type 202.
        openMap(order, 2, 202)

        // Rows before the third have no delete button; the third row's button removes that row.
        assertEquals(View.GONE, row(rows(order), 1).findViewById<View>(R.id.ll_btn_addressDeleteItem).visibility)
        click(row(rows(order), 2).findViewById(R.id.ll_btn_addressDeleteItem))
        assertEquals(2, count(rows(order)))
    }

    @Test
    fun orderNowPricesTheRouteAndTheConfirmScreenCreatesTheOrderWithNoteAndInvoice() {
        val order = openOrder(1)
        fillRow(order, 0, 31.230416, 121.473701, "张三")
        fillRow(order, 1, 31.144300, 121.808300, "李四")
        // Taken before the tap, so the app's clock reading can only be later than this.
        val before = System.currentTimeMillis()
        click(order.v(R.id.bt_go_order1))
        val (intent, priced) = confirmed(order)
        // Ordering now uses the app's default time, 6 h 6 min on with the seconds dropped.
        val start = time.parse(priced.starttime)!!.time - before
        // Accepts 21,600,000 to 22,020,000 ms. For example, before = 12:00:30 gives 18:06:30, and
        // dropping the seconds gives 18:06:00, which is 21,930,000 ms on and inside the range.
        assertTrue(start in 6 * 3600000L..(6 * 3600000L + 6 * 60000L + 60000L))
        // Steps number the filled rows: "1" for row 0 and "2" for row 1.
        assertEquals(listOf("1", "2"), priced.shipaddress.map { it.step })
        val money = priced.routemileage!!.money

        val confirm = open(OrderConfirmActivity::class.java, intent)
        assertEquals(money, confirm.v<TextView>(R.id.tv_orderConfirmMoney).text.toString())
        assertEquals("中面包车", confirm.v<TextView>(R.id.tv_orderConfirmTruckType).text.toString())
        assertEquals("家具/沙发(Furniture)", confirm.v<TextView>(R.id.tv_orderConfirmMedium).text.toString())
        assertEquals(priced.starttime, confirm.v<TextView>(R.id.tv_orderConfirmTime).text.toString())
        assertEquals(2, count(confirm.v(R.id.rv_orderConfirmAddress)))

        click(confirm.v(R.id.ll_btn_orderConfirmNote))
        val (noteIntent, code) = startedForResult(confirm, OrderConfirmNoteActivity::class.java)
        // 401 is the confirm screen's request code for the note screen.
        assertEquals(401, code)
        val note = open(OrderConfirmNoteActivity::class.java, noteIntent)
        // The padding is trimmed; the confirm screen shows the note without the spaces.
        note.v<EditText>(R.id.et_orderNoteText).setText("  易碎品，轻放  ")
        click(note.v(R.id.btn_orderConfirmNoteFinish))
        deliver(confirm, noteIntent, note)
        assertEquals("易碎品，轻放", confirm.v<TextView>(R.id.tv_orderConfirmNote).text.toString())
        // Invoice row 1 is saved as invoicetype 1.
        click(row(confirm.v(R.id.rv_orderConfirmInvoiceType), 1))

        val pay = place(confirm)
        // The pay screen receives request_type 511 and the priced money as "price".
        assertEquals(511, pay.getIntExtra("request_type", 0))
        assertEquals(money, pay.getStringExtra("price"))
        // The order saved on the backend must match the priced route, time, truck code, trimmed
        // note, invoice type and places.
        val saved = backendOrder(pay.getStringExtra("orderid")!!)
        assertEquals(money, saved.money)
        assertEquals(priced.starttime, saved.starttime)
        assertEquals("zm", saved.trucktype)
        assertEquals("易碎品，轻放", saved.desc)
        assertEquals(1, saved.invoicetype)
        assertEquals(listOf("人民广场", "上海浦东国际机场"), saved.shipaddress.map { it.signbuilding })

        // The map screen's history tab now lists the order's places.
        val map = openMap(order, 0, 202).second
        click(map.v(R.id.ll_addressHistoryOption))
        waitUntil("history") { count(map.v(R.id.rv_addressCommonAndHistory)) == 2 }
    }

    @Test
    fun scheduledOrderUsesThePickedTimeWithinRangeAndCountsOnlyFilledRows() {
        val order = openOrder(3)
        val times = viewModel(OrderViewModel::class.java)
        // Asks the server for the earliest allowed start time, which bounds the date picker below.
        times.orderInitialTimeEvent.value = true
        val earliest = time.parse(times.orderInitialTimeResource.result().data!!.data!!.starttime)!!.time
        fillRow(order, 0, 31.230416, 121.473701, "张三")
        // Row 1 is left empty, so only rows 0 and 2 are filled.
        fillRow(order, 2, 31.239703, 121.499718, "李四")
        // Cargo row 2 shows as building material on the confirm screen.
        click(row(order.v(R.id.mediumRecyclerView), 2))

        click(order.v(R.id.bt_go_order2))
        val dialog = ShadowDialog.getLatestDialog()
        val date = find(dialog.window!!.decorView) { it is DatePicker } as DatePicker
        // From the server's earliest time to 180 days on.
        assertTrue(Math.abs(date.minDate - earliest) <= 60000)
        val end = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 180) }.timeInMillis
        assertTrue(Math.abs(date.maxDate - end) < 60000)
        val day = Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, 3) }
        date.updateDate(day[Calendar.YEAR], day[Calendar.MONTH], day[Calendar.DAY_OF_MONTH])
        (find(date.rootView) { it is TimePicker } as TimePicker).apply { hour = 10; minute = 30 }
        // Confirming with 预约 closes the picker, and the route is then priced with the picked time.
        clickText(date.rootView, "预约")
        val (intent, priced) = confirmed(order)
        // %tF prints yyyy-MM-dd, so the expected starttime is that date at 10:30:00.
        val picked = String.format(Locale.US, "%tF 10:30:00", day)
        assertEquals(picked, priced.starttime)
        // Only filled rows go with the order, numbered by their row.
        assertEquals(listOf("1", "3"), priced.shipaddress.map { it.step })

        val confirm = open(OrderConfirmActivity::class.java, intent)
        assertEquals("建材(Building material)", confirm.v<TextView>(R.id.tv_orderConfirmMedium).text.toString())
        val saved = backendOrder(place(confirm).getStringExtra("orderid")!!)
        assertEquals(picked, saved.starttime)
        assertEquals(priced.routemileage!!.money, saved.money)
        assertEquals("wk", saved.trucktype)
    }

    @Test
    fun oneAddressOnlyShowsTheToastAndAsksNothing() {
        val order = openOrder(0)
        fillRow(order, 1, 31.230416, 121.473701, "张三")
        // With one row filled, ordering now shows a toast and starts nothing.
        click(order.v(R.id.bt_go_order1))
        assertEquals("地址至少要填两个！", ShadowToast.getTextOfLatestToast())
        // Records the latest dialog so the next assertion can check that scheduling opened no new
        // date picker.
        val dialog = ShadowDialog.getLatestDialog()
        click(order.v(R.id.bt_go_order2))
        assertSame(dialog, ShadowDialog.getLatestDialog())
        settle()
        // After settling, no screen has been started, because both buttons stopped at the address
        // check.
        assertNull(shadowOf(order).nextStartedActivity)

        // Ordering before the trucks and goods have come only asks to wait.
        val early = Robolectric.buildActivity(OrderActivity::class.java).create().get()
        click(early.v(R.id.bt_go_order2))
        assertEquals("网络加载速度慢，稍后重试", ShadowToast.getTextOfLatestToast())
    }
}
