/*
 * Robolectric tests that drive the app's screens against its backend. Orders are created and paid
 * through OrderViewModel, and the notification tab is then checked for the messages it lists, how
 * it pages by last id and refreshes, and where a message's hint leads. The in-app web screens are
 * opened either through a CommonJumpActivityEvent on EventBus or through a direct intent. Their
 * WebView client is then fed page events by hand through Robolectric's WebView shadow, and the
 * tests check URL loads, token hand-off, the JavaScript bridge and back navigation. The update
 * tests set the installed versionName on the shadow package manager before each check, and they
 * serve an APK from a local HttpServer to exercise UpdateManager and ApkDownloadService. The last
 * test builds a WeChat pay response intent and opens WXPayEntryActivity with it.
 */
package com.rennenex.diduapp.web

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.provider.MediaStore
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.common.CommonWebViewActivity
import com.rennenex.diduapp.activity.common.entity.AppDownLoadEntity
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.common.event.CommonJumpActivityEvent
import com.rennenex.diduapp.activity.common.model.CommonViewModel
import com.rennenex.diduapp.activity.notify.adapter.NotifyListAdapter
import com.rennenex.diduapp.activity.notify.entity.NotifyEntity
import com.rennenex.diduapp.activity.notify.entity.NotifyTypeEntity
import com.rennenex.diduapp.activity.notify.model.NotifyViewModel
import com.rennenex.diduapp.activity.order.OrderDetailActivity
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.usercenter.UserCenterRechargeActivity
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.activity.web.WebViewJavaScriptInterface
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.download.ApkDownloadService
import com.rennenex.diduapp.download.UpdateManager
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.manager.CheckVersionManager
import com.rennenex.diduapp.util.CheckVersionUtil
import com.rennenex.diduapp.util.StorageUtil
import com.rennenex.diduapp.widget.AvatarChooseBottomSheetDialog
import com.rennenex.diduapp.wxapi.WXPayEntryActivity
import com.sun.net.httpserver.HttpServer
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.net.URL
import java.time.Duration
import com.tencent.mm.opensdk.channel.a.a as WxCheckSum

/** The notification tab, the in-app web pages, the version check and the WeChat result screen. */
class MessagesWebUpdateTest : AppTest() {
    /**
     * Opens MainActivity with the given request_type extra. The default only provides a host
     * screen for jumps and version checks, while the notification tests pass REQUEST_MAIN_ITEM3 to
     * reach the list with id rv_notifyList.
     */
    private fun main(requestType: Int = DiDuConstant.REQUEST_MAIN_ITEM1) =
        open(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("request_type", requestType))

    /** A new order of the logged-in user; the backend writes a message for it. */
    private fun order(orders: OrderViewModel): String {
        // Assigning orderCreatEvent sends the create request. The entity carries a truck type, a
        // start time, a first medium and two ship addresses, each built by address() from a name
        // and two coordinate strings.
        orders.orderCreatEvent.value = OrderEntity(trucktype = "xm", starttime = "2030-01-01 10:00:00", firstmedium = MediumEntity(id = "3"),
            shipaddress = listOf(address("人民广场", "31.2317", "121.4726"), address("外滩", "31.2400", "121.4900")))
        // The order id is unwrapped from the nested data of the create response; the !! fails the
        // test here if the response carried none, instead of later in a list wait.
        return orders.orderCreatResource.result().data!!.data.orderid
    }

    /** Lets a smooth scroll run its frames until it settles. */
    private fun scrollTo(list: RecyclerView, position: Int) {
        list.smoothScrollToPosition(position)
        // 200 frames of 16 ms give the scroll up to 3.2 seconds of main-looper time. The assertion
        // then fails if the list is still moving, so later checks see the settled position.
        repeat(200) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16)) }
        assertEquals(RecyclerView.SCROLL_STATE_IDLE, list.scrollState)
    }

    /** What a pull on the list does at its end: the spinner and the refresh listener. */
    private fun pullToRefresh(refresh: SwipeRefreshLayout) {
        // The spinner is turned on before the listener runs, so a later check that isRefreshing is
        // false shows that the screen itself cleared it after reloading.
        refresh.isRefreshing = true
        pull(refresh)
    }

    /** A page's image request, not the page itself. */
    private val image = object : WebResourceRequest {
        // The image sits under H5DOMAIN, the same host as the pages, so this request differs from
        // a page load only by isForMainFrame returning false.
        override fun getUrl() = Uri.parse(DiDuConstant.H5DOMAIN + "/logo.png")
        override fun isForMainFrame() = false
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Posts a button item with this title and url as a CommonJumpActivityEvent; the calling tests
     * then read the intent MainActivity started in response from its shadow.
     */
    private fun jump(text: String, url: String) =
        EventBus.getDefault().post(CommonJumpActivityEvent(UserCenterButtonGroupItem(text = text, url = url)))

    @Test
    fun notifyTab_showsTheUsersOrderMessages_andTheHintOpensTheOrder() {
        login()
        val orders = viewModel(OrderViewModel::class.java)
        // Creating the order and then paying for it should leave two messages for this user.
        val id = order(orders)
        orders.orderPayEvent.value = OrderEntity(orderid = id, paystyle = "didupay")
        // Checking SUCCESS here makes a failed payment fail at once, rather than as a timeout in
        // the wait for two rows.
        assertEquals(Status.SUCCESS, orders.orderPayResource.result().status)

        val main = main(DiDuConstant.REQUEST_MAIN_ITEM3)
        val list = main.findViewById<RecyclerView>(R.id.rv_notifyList)
        // The list fills only after the message request returns, so the rows are waited for rather
        // than read at once.
        waitUntil("two messages") { list.childCount == 2 }
        val rows = (0..1).map { list.getChildAt(it) }
        // Rows run newest first, so row 0 holds the message produced by the payment and row 1 the
        // one from creating the order.
        assertTrue(rows[0].findViewById<TextView>(R.id.tv_notifyItemContent).text.startsWith("正在调度司机订单"))
        assertTrue(rows[1].findViewById<TextView>(R.id.tv_notifyItemContent).text.startsWith("订单已创建订单"))
        assertTrue(rows[0].findViewById<TextView>(R.id.tv_notifyItemTime).text.isNotEmpty())
        assertEquals(View.VISIBLE, rows[0].findViewById<View>(R.id.tv_notifyItemOtherHints).visibility)

        // Tapping the hint must start OrderDetailActivity for this very order, passed as the
        // orderid extra; nextStartedActivity takes that intent off the shadow's queue.
        rows[0].findViewById<View>(R.id.tv_notifyItemOtherHints).performClick()
        settle()
        val detail = shadowOf(main).nextStartedActivity
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getStringExtra("orderid"))

        // A logout push has no hint to follow.
        val logout = NotifyListAdapter(listOf(NotifyEntity(title = "下线", params = NotifyTypeEntity(type = "login_out_push"))))
        // Separate adapters are bound off screen, with view type 0 and position 0, so only the
        // entity's params decide the hint's visibility; the shown list serves merely as the parent
        // for the holder.
        val holder = logout.createViewHolder(list, 0).also { logout.bindViewHolder(it, 0) }
        assertEquals(View.GONE, holder.tv_notifyItemOtherHints.visibility)
        // Nor has a message without params.
        val plain = NotifyListAdapter(listOf(NotifyEntity(title = "公告")))
        assertEquals(View.GONE, plain.createViewHolder(list, 0).also { plain.bindViewHolder(it, 0) }.tv_notifyItemOtherHints.visibility)
    }

    @Test
    fun notifyTab_pagesByTheLastId_showsNoDataAndTheEndHint_andRefreshStartsOver() {
        login()
        val main = main(DiDuConstant.REQUEST_MAIN_ITEM3)
        // The notification fragment sits under the tag tab2. Its view model, fetched from the same
        // owner with the app's factory, is the instance the screen uses, so the observer sees the
        // screen's own requests.
        val fragment = main.supportFragmentManager.findFragmentByTag("tab2")!!
        val requests = mutableListOf<Params>()
        // observeForever records every Params the screen sends, so each request's page size and
        // last id can be checked afterwards.
        ViewModelProviders.of(fragment, app.factory).get(NotifyViewModel::class.java).notifyListEvent.observeForever { requests.add(it) }
        val list = main.findViewById<RecyclerView>(R.id.rv_notifyList)
        val noData = main.findViewById<View>(R.id.ll_commonNoData)
        val endHint = main.findViewById<View>(R.id.tv_notifyListBottomHints)
        val refresh = main.findViewById<SwipeRefreshLayout>(R.id.srl_notifyList)
        // A freshly logged-in user has no messages yet, so the empty list shows the no-data view
        // first.
        waitUntil("no-data view") { noData.visibility == View.VISIBLE }

        val orders = viewModel(OrderViewModel::class.java)
        // 21 orders give 21 messages, one more than a page of 20, so exactly one row spills onto a
        // second page.
        repeat(21) { order(orders) }
        // The tab already loaded empty, so it only sees the new messages after a refresh.
        pullToRefresh(refresh)
        waitUntil("first page") { list.adapter?.itemCount == 20 }
        assertFalse(refresh.isRefreshing)
        assertEquals(View.GONE, noData.visibility)

        // Scrolling to row 19, the last of the first page, is what triggers the next-page request.
        scrollTo(list, 19)
        waitUntil("second page") { list.adapter!!.itemCount == 21 }
        val messages = (list.adapter as NotifyListAdapter).notifyList
        // The request carries the page size 20 and the id of row 19, so paging keys on the last id
        // shown rather than on a page number.
        assertEquals(Params("20", messages[19].id), requests.last())
        // Ids compared as numbers must be in descending order, and 21 distinct ids rule out the
        // second page repeating a row of the first.
        assertEquals(messages.map { it.id.toLong() }.sortedDescending(), messages.map { it.id.toLong() })
        assertEquals(21, messages.map { it.id }.toSet().size)

        scrollTo(list, 20)
        // Reaching row 20 with nothing more to load shows the end hint and adds no item.
        waitUntil("end hint") { endHint.visibility == View.VISIBLE }
        assertEquals(21, list.adapter!!.itemCount)
        // Scrolling away hides the hint and coming back shows it again, while the request count
        // stays put: once the end is known, the list asks for no more pages.
        val sent = requests.size
        scrollTo(list, 0)
        assertEquals(View.GONE, endHint.visibility)
        scrollTo(list, 20)
        assertEquals(View.VISIBLE, endHint.visibility)
        assertEquals(sent, requests.size)

        // Refresh starts over from the newest, and one scroll to the end asks once for the next page.
        pullToRefresh(refresh)
        waitUntil("refreshed") { list.adapter!!.itemCount == 20 }
        // A refresh sends last id 0, which starts again from the newest message, and the list
        // shrinks back to one page of 20.
        assertEquals(Params("20", "0"), requests.last())
        val before = requests.size
        scrollTo(list, 19)
        waitUntil("second page again") { list.adapter!!.itemCount == 21 }
        // Exactly one new request shows that reaching the bottom after a refresh asks for the next
        // page once, not twice.
        assertEquals(before + 1, requests.size)

        // A next page of two is told to the list as two rows inserted after the first page.
        order(orders)
        pullToRefresh(refresh)
        waitUntil("refreshed again") { list.adapter!!.itemCount == 20 }
        val inserted = mutableListOf<Pair<Int, Int>>()
        // The observer is registered after the refresh, so it records only the change made by the
        // next page.
        list.adapter!!.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) { inserted.add(positionStart to itemCount) }
        })
        scrollTo(list, 19)
        waitUntil("two more") { list.adapter!!.itemCount == 22 }
        // A single insert at position 20 with count 2 means the new rows were announced as
        // appended after the first 20. A whole-list change would not call onItemRangeInserted at
        // all, and this list would stay empty.
        assertEquals(listOf(20 to 2), inserted)
    }

    @Test
    fun webPage_loadsTheH5Path_handsThePageTheToken_opensRecharge_andGoesBackThroughItsHistory() {
        login()
        val main = main()
        // The jump carries an H5 path, not a full URL; the web screen puts H5DOMAIN in front of
        // it, as the next assertions show.
        jump("我的资料", "/user/info")
        settle()
        // Robolectric only records started intents, so the intent MainActivity started is replayed
        // here to build DiduWebActivity.
        val web = open(DiduWebActivity::class.java, shadowOf(main).nextStartedActivity)
        val view = web.findViewById<WebView>(R.id.webView)
        val page = shadowOf(view)
        val first = DiDuConstant.H5DOMAIN + "/user/info"
        assertEquals(first, page.lastLoadedUrl)
        // The header title is the jump item's text.
        assertEquals("我的资料", web.findViewById<TextView>(R.id.tv_commonHeardTitle).text.toString())

        // The shadow WebView loads nothing by itself, so the history entry and onPageFinished are
        // fed by hand to act as if the page had loaded.
        page.pushEntryToHistory(first)
        page.webViewClient.onPageFinished(view, first)
        settle()
        // Once the page has finished, the screen calls the page's getAppConfigInfo with a JSON
        // string that contains the logged-in user's utoken.
        assertTrue(page.lastLoadedUrl.startsWith("javascript:getAppConfigInfo('{"))
        assertTrue(page.lastLoadedUrl.contains(AccountInfoManager.accountInfo!!.utoken))
        // A failed image leaves the loaded page be.
        page.webViewClient.onReceivedError(view, image, null)
        // The absence of any shown AlertDialog is how the test tells that no error prompt came up.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })

        // A true result means the WebView must not load the recharge URL itself; the screen opens
        // the native UserCenterRechargeActivity in its place.
        assertTrue(page.webViewClient.shouldOverrideUrlLoading(view, DiDuConstant.H5DOMAIN + "/user/wallet/chongzhi"))
        assertEquals(UserCenterRechargeActivity::class.java.name, shadowOf(web).nextStartedActivity.component!!.className)

        val second = DiDuConstant.H5DOMAIN + "/user/record/1"
        // A second history entry gives goBack somewhere to go.
        page.pushEntryToHistory(second)
        page.webViewClient.onPageFinished(view, second)
        settle()
        // Back on a web screen above this one closes that one and leaves this page be.
        val top = open(DiduWebActivity::class.java, Intent(app, DiduWebActivity::class.java).putExtra("web_url", "/about"))
        top.onBackPressed()
        settle()
        assertTrue(top.isFinishing)
        // goBackInvocations is still 0, so the back press on the top screen did not reach the page
        // below it.
        assertEquals(0, page.goBackInvocations)
        // With the page on its second history entry, the header's return button goes back within
        // the page instead of closing the screen.
        web.findViewById<View>(R.id.iv_commonHeardReturn).performClick()
        settle()
        assertEquals(1, page.goBackInvocations)
        // After the shadow goes back, the view's url is the first page again.
        assertEquals(first, view.url)
        assertFalse(web.isFinishing)
        // The page asks to go back from its first page: the screen closes.
        page.webViewClient.onPageFinished(view, first)
        (page.getJavascriptInterface("DJSBridge") as WebViewJavaScriptInterface).postMessage("""{"func":"goBack","params":{}}""")
        // DJSBridge is the name under which the screen's WebViewJavaScriptInterface is registered.
        // Messages are JSON objects naming a func and its params.
        settle()
        assertTrue(web.isFinishing)
    }

    @Test
    fun webPage_uploadFileMessage_picksAPhoto_uploadsIt_andHandsThePageItsUrl() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val web = open(DiduWebActivity::class.java,
            Intent(app, DiduWebActivity::class.java).putExtra("title", "认证").putExtra("web_url", "/user/info"))
        val view = web.findViewById<WebView>(R.id.webView)
        (shadowOf(view).getJavascriptInterface("DJSBridge") as WebViewJavaScriptInterface)
            .postMessage("""{"func":"uploadFile","params":{"name":"license"}}""")
        settle()
        // The chooser is a child fragment of the screen's content fragment in R.id.container,
        // found by its TAG; tvAlbum chooses picking from the album.
        val fragment = web.supportFragmentManager.findFragmentById(R.id.container)!!
        val choose = fragment.childFragmentManager.findFragmentByTag(AvatarChooseBottomSheetDialog.TAG) as DialogFragment
        choose.dialog!!.findViewById<View>(R.id.tvAlbum).performClick()
        settle()

        // The album is opened as an ACTION_PICK started for a result, which the test answers with
        // a file URI.
        val pick = shadowOf(web).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        // Four arbitrary bytes are enough to compare the stored object with the picked file.
        val photo = File(app.cacheDir, "licence.png").apply { writeBytes(byteArrayOf(7, 1, 2, 3)) }
        shadowOf(web).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // The screen hands the page the uploaded file's URL by loading a call to getDictFromApp.
        waitUntil("upload") { shadowOf(view).lastLoadedUrl.startsWith("javascript:getDictFromApp(") }
        // The regex takes the first string in the JSON list array of that call, so "list":["X"]
        // gives X.
        val url = Regex("\"list\":\\[\"(.+?)\"]").find(shadowOf(view).lastLoadedUrl)!!.groupValues[1]
        // Fetching the URL and comparing bytes shows that the upload reached storage intact.
        assertArrayEquals(photo.readBytes(), URL(url).readBytes())

        // Then an avatar from the same photo: the crop writes to a file of its own, not over the photo.
        (shadowOf(view).getJavascriptInterface("DJSBridge") as WebViewJavaScriptInterface)
            .postMessage("""{"func":"uploadFile","params":{"name":"avatar"}}""")
        settle()
        // choose is the fragment found for the first request; its album entry is tapped again for
        // the avatar.
        choose.dialog!!.findViewById<View>(R.id.tvAlbum).performClick()
        settle()
        shadowOf(web).receiveResult(shadowOf(web).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(photo)))
        // For an avatar, the picked photo goes on to the system crop action, whose EXTRA_OUTPUT is
        // the file the crop writes its result to.
        val crop = shadowOf(web).nextStartedActivityForResult.intent
        assertEquals("com.android.camera.action.CROP", crop.action)
        assertNotEquals(Uri.fromFile(photo), crop.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT))
    }

    @Test
    fun simpleWebPage_isReachedThroughTheWebViewRoute_andLoadsTheH5Path() {
        login()
        val main = main()
        // The url is an in-app route carrying a url query; the route leads to
        // CommonWebViewActivity, and its url parameter becomes the page path.
        jump("优惠券", "/activity/common/common_web_view?url=/user/coupon")
        settle()
        val started = shadowOf(main).nextStartedActivity
        assertEquals(CommonWebViewActivity::class.java.name, started.component!!.className)
        val web = open(CommonWebViewActivity::class.java, started)
        val view = web.findViewById<WebView>(R.id.wv_context)
        // As on the other web screen, the path is loaded under H5DOMAIN.
        assertEquals(DiDuConstant.H5DOMAIN + "/user/coupon", shadowOf(view).lastLoadedUrl)
        assertEquals("优惠券", web.findViewById<TextView>(R.id.lin_shi_title).text.toString())
        shadowOf(view).webViewClient.onReceivedError(view, image, null)
        // A failed image request must not raise the error dialog on this screen either.
        assertTrue(ShadowDialog.getShownDialogs().none { it is AlertDialog })

        shadowOf(view).pushEntryToHistory(DiDuConstant.H5DOMAIN + "/user/coupon")
        // Two history entries give the page somewhere to go back to.
        shadowOf(view).pushEntryToHistory(DiDuConstant.H5DOMAIN + "/user/coupon/1")
        // The back key is consumed (onKeyDown returns true) and turns into one goBack on the page
        // instead of closing the screen.
        assertTrue(web.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)))
        assertEquals(1, shadowOf(view).goBackInvocations)
    }

    @Test
    fun mainScreen_sameVersionGivesNoPrompt_newerOneIsOfferedAndDownloadedToTheInstaller() {
        login()
        // getInternalMutablePackageInfo lets the test change the versionName the app reads for
        // itself before each MainActivity is opened.
        val installed = shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName)
        installed.versionName = "1.0.2"
        val same = main()
        val check = ViewModelProviders.of(same, app.factory).get(CommonViewModel::class.java).checkVersionResource
        waitUntil("version answer") { check.value?.status == Status.SUCCESS }
        assertEquals("1.0.2", check.value!!.data!!.data.version)
        // An installed 1.0.2 equals the offered 1.0.2, so the check succeeds and no prompt is
        // shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())

        // 1.0.1 is older than the offered 1.0.2, so a fresh MainActivity shows the update prompt
        // with that version in its title.
        installed.versionName = "1.0.1"
        val main = main()
        waitUntil("update prompt") { ShadowAlertDialog.getLatestAlertDialog() != null }
        val prompt = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("发现新版本 1.0.2", shadowOf(prompt).title.toString())
        // Accepting the prompt starts the download.
        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitUntil("installer") { shadowOf(main).peekNextStartedActivity() != null }
        val install = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        // The installer is an ACTION_VIEW of the APK MIME type.
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("com.rennenex.diduapp.fileprovider", install.data!!.authority)
        // Exactly one APK must be in APK_PATH, and its bytes must equal what the offered app_url
        // serves.
        val apk = File(StorageUtil.APK_PATH).listFiles()!!.single { it.name.endsWith(".apk") }
        assertArrayEquals(URL(check.value!!.data!!.data.app_url).readBytes(), apk.readBytes())

        // a server that sends no length (chunked): the download is whole all the same and is installed
        val bytes = apk.readBytes().also { apk.delete() }
        // Port 0 lets the system pick a free port.
        val chunked = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // A length of 0 in sendResponseHeaders makes HttpServer send the body chunked, with no
            // Content-Length header.
            createContext("/didu.apk") { it.sendResponseHeaders(200, 0); it.responseBody.use { out -> out.write(bytes) } }
            start()
        }
        val url = "http://127.0.0.1:${chunked.address.port}/didu.apk"
        // UpdateManager is pointed straight at the chunked URL, bypassing the version check.
        UpdateManager(main, url).update()
        waitUntil("installer") { shadowOf(main).peekNextStartedActivity() != null }
        assertEquals(Intent.ACTION_VIEW, shadowOf(main).nextStartedActivity.action)
        // Builds, creates and starts ApkDownloadService with the url and build extras, much as the
        // system would on startService.
        fun download(url: String, build: Int) = Robolectric.buildService(ApkDownloadService::class.java, Intent(app, ApkDownloadService::class.java)
            .putExtra(ApkDownloadService.EXTRA_URL, url).putExtra(ApkDownloadService.EXTRA_BUILD, build)).create().startCommand(0, 1)
        download(url, 2)
        waitUntil("service's installer") { shadowOf(app).peekNextStartedActivity() != null }
        // The installer intent's last path segment names the file the service wrote in APK_PATH,
        // and its bytes must be the served ones.
        assertArrayEquals(bytes, File(StorageUtil.APK_PATH, shadowOf(app).nextStartedActivity.data!!.lastPathSegment!!).readBytes())
        // a failed download's notice starts the same download again
        val missing = "http://127.0.0.1:${chunked.address.port}/missing.apk"
        // The test server has no context for missing.apk, so HttpServer answers it with 404.
        download(missing, 3)
        val notices = shadowOf(app.getSystemService(NotificationManager::class.java))
        waitUntil("failure notice") { notices.allNotifications.any { shadowOf(it).contentText == "下载失败，点击重试" } }
        // The notice's content intent is a PendingIntent. Its saved intent must carry the same url
        // and build, so that tapping it starts the same download.
        val retry = shadowOf(notices.allNotifications.single().contentIntent).savedIntent
        assertEquals(missing, retry.getStringExtra(ApkDownloadService.EXTRA_URL))
        assertEquals(3, retry.getIntExtra(ApkDownloadService.EXTRA_BUILD, 0))
        // stop(0) closes the server without waiting for open exchanges.
        chunked.stop(0)
    }

    @Test
    fun versionCheck_firstDifferingPartDecides_andAPutOffVersionWaitsADay() {
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.2.3"
        fun offered(version: String) = CheckVersionUtil.checkVersion(app, AppDownLoadEntity("", "general", "", version))
        // The first part that differs decides. Against 1.2.3, the version 1.3.0 is offered though
        // its third part is lower, while 1.1.9 is not offered though its third part is higher; an
        // equal version is not offered.
        assertEquals(listOf(true, true, true, false, false, false, false),
            listOf("2.0.0", "1.3.0", "1.2.4", "1.2.3", "1.2.2", "1.1.9", "0.9.9").map { offered(it) })

        // One day in milliseconds, 86,400,000.
        val day = 24 * 60 * 60 * 1000L
        // A record that 1.2.4 was put off just now hides 1.2.4 but not the newer 1.2.5.
        CheckVersionManager.restoreCheckVersion(AppDownLoadEntity("", "general", "", "1.2.4", System.currentTimeMillis(), true))
        assertFalse(offered("1.2.4"))
        assertTrue(offered("1.2.5"))
        // Once that record is a day and a second old, 1.2.4 is offered again.
        CheckVersionManager.restoreCheckVersion(AppDownLoadEntity("", "general", "", "1.2.4", System.currentTimeMillis() - day - 1000, true))
        assertTrue(offered("1.2.4"))
        offered("1.2.3")
        assertFalse(CheckVersionManager.checkData())
    }

    /** The response intent WeChat sends back, in the form the served SDK checks and parses. */
    private fun wechatResult(errCode: Int, extData: String): Intent {
        // The PayResp fields are written into the intent's extras by toBundle.
        val resp = PayResp().also { it.errCode = errCode; it.extData = extData }
        val content = "weixin://pay"
        val sdk = 0x27000D00
        return Intent(app, WXPayEntryActivity::class.java).putExtras(Bundle().also { resp.toBundle(it) })
            .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
            .putExtra("_mmessage_content", content)
            .putExtra("_mmessage_sdkVersion", sdk)
            .putExtra("_mmessage_appPackage", "com.tencent.mm")
            .putExtra("_mmessage_checksum", WxCheckSum.a(content, sdk, "com.tencent.mm"))
    }

    @Test
    fun wechatResult_paidClosesTheRechargeScreen_cancelledSaysSo() {
        login()
        val recharge = open(UserCenterRechargeActivity::class.java)
        // extData names the screen that began the payment; with ERR_OK, both the entry screen and
        // that UserCenterRechargeActivity close.
        val paid = open(WXPayEntryActivity::class.java, wechatResult(BaseResp.ErrCode.ERR_OK, """{"from":"UserCenterRechargeActivity","orderId":"1"}"""))
        assertTrue(paid.isFinishing)
        assertTrue(recharge.isFinishing)

        // A cancel code with empty extData only shows the cancel toast and closes the entry
        // screen.
        val cancelled = open(WXPayEntryActivity::class.java, wechatResult(BaseResp.ErrCode.ERR_USER_CANCEL, ""))
        assertEquals("已放弃支付", ShadowToast.getTextOfLatestToast())
        assertTrue(cancelled.isFinishing)
    }
}
