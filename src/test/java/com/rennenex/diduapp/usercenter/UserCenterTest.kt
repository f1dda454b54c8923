/*
 * Drives the user-centre tab, and the screens it opens, through view clicks, and checks the rows,
 * the started intents, panel visibility and view-model results. UserCenterTestBase holds the steps
 * shared with the wallet and address tests. openUserCenter opens MainActivity on the user-centre
 * item and waits for the level text. rows lays out a RecyclerView so that every adapter position
 * has a holder. started drains the queue of started activities before running a tap, so the intent
 * it returns is the one that tap caused.
 */
package com.rennenex.diduapp.usercenter

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.common.event.CommonJumpActivityEvent
import com.rennenex.diduapp.activity.usercenter.UserCenterAddressActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterCorporateCertificationActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterCustomerServiceActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterDriverActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterDriverInfoActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterIntegralActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterInvoiceActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterInvoiceEditActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterInvoiceManageActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterSettingActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterWalletActivity
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.widget.AvatarChooseBottomSheetDialog
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.URL

/** Shared steps of the user-centre tests. */
abstract class UserCenterTestBase : AppTest() {
    fun openUserCenter(): MainActivity {
        // The request_type extra picks the user-centre item at launch; the wait for level text
        // starting with LEV is the sign the user info is shown, which the callers rely on.
        val main = open(MainActivity::class.java, Intent().putExtra("request_type", DiDuConstant.REQUEST_MAIN_ITEM4))
        waitUntil("user info") { main.findViewById<TextView>(R.id.tv_userCenterLevel).text.startsWith("LEV") }
        return main
    }

    /** The row views of a list, laid out. */
    fun Activity.rows(id: Int): List<View> {
        val list = findViewById<RecyclerView>(id)
        // The adapter is set only after the activity opens, so this wait is needed; without it the
        // itemCount read below would hit null.
        waitUntil("rows") { list.adapter != null }
        // Width is exactly 1080 and height is unspecified, so the list measures to its full
        // content height; laying it out that tall binds a holder for every position, which the !!
        // below needs. For example, 7 items give 7 row views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /** The one screen started by action (a tap), after dropping any started before. */
    fun started(from: Activity, action: () -> Unit): Intent {
        // Reads and discards earlier starts until the shadow returns null; the empty body only
        // repeats the read.
        while (shadowOf(from).nextStartedActivity != null) Unit
        action()
        settle()
        // The first start read after the drain, so starts from before the action never leak into
        // the result.
        return shadowOf(from).nextStartedActivity
    }

    fun click(a: Activity, id: Int) = click(a.window.decorView, id)

    /**
     * Both click and started call settle after acting, and the checks that follow them rely on
     * this.
     */
    fun click(root: View, id: Int) {
        root.findViewById<View>(id).performClick()
        settle()
    }

    fun visible(a: Activity, id: Int) = visible(a.window.decorView, id)

    /**
     * Only VISIBLE counts, so INVISIBLE and GONE both read as not visible.
     */
    fun visible(root: View, id: Int) = root.findViewById<View>(id).visibility == View.VISIBLE
}

class UserCenterTest : UserCenterTestBase() {

    @Test
    fun tabShowsNameLevelAndMenusAndOpensInfo() {
        val user = login()
        val main = openUserCenter()
        assertEquals("LEV1", main.findViewById<TextView>(R.id.tv_userCenterLevel).text.toString())
        assertEquals(user.username, main.findViewById<TextView>(R.id.tv_userCenterName).text.toString())
        // Row counts of the one-line, two-line and option lists, in that order: 4, 7 and 2, which
        // is 13 rows in all and one per entry in everyMenuRowOpensItsScreen.
        assertEquals(listOf(4, 7, 2), listOf(R.id.rv_userCenterOneLineGroup, R.id.rv_userCenterTwoLineGroup, R.id.rv_userCenterOption).map { main.rows(it).size })
        // the balance row shows the new user's balance
        assertEquals("500.00", main.rows(R.id.rv_userCenterOneLineGroup)[0].findViewById<TextView>(R.id.tv_userCenterOneLineItemValue).text.toString())
        // Tapping the name opens the web screen at the user-info path, not a native screen.
        val info = started(main) { click(main, R.id.tv_userCenterName) }
        assertEquals(DiduWebActivity::class.java.name, info.component?.className)
        assertEquals("/user/info", info.getStringExtra("web_url"))
    }

    @Test
    fun everyMenuRowOpensItsScreen() {
        login()
        val main = openUserCenter()
        // Rows are tapped in list order (one-line group, then two-line group, then options), each
        // through started, which gives one class name per row.
        val opens = listOf(R.id.rv_userCenterOneLineGroup, R.id.rv_userCenterTwoLineGroup, R.id.rv_userCenterOption)
            .flatMap { main.rows(it) }.map { row -> started(main) { row.performClick() }.component?.className }
        // Some classes repeat. The wallet, customer-service and settings screens are each reached
        // from two rows, and DiduWebActivity from the first and fourth one-line rows.
        assertEquals(listOf(DiduWebActivity::class.java, UserCenterWalletActivity::class.java, UserCenterIntegralActivity::class.java,
            DiduWebActivity::class.java, UserCenterAddressActivity::class.java, UserCenterInvoiceActivity::class.java,
            UserCenterCorporateCertificationActivity::class.java, UserCenterDriverActivity::class.java,
            UserCenterWalletActivity::class.java, UserCenterCustomerServiceActivity::class.java, UserCenterSettingActivity::class.java,
            UserCenterCustomerServiceActivity::class.java, UserCenterSettingActivity::class.java).map { it.name }, opens)
        // any url that names no screen opens in DiduWebActivity with its text
        val coupon = started(main) { main.rows(R.id.rv_userCenterOneLineGroup)[3].performClick() }
        assertEquals("/user/coupon", coupon.getStringExtra("web_url"))
        assertEquals("优惠券", coupon.getStringExtra("title"))
        // Posts the jump event straight to the default EventBus with a url that no row has, so the
        // fallback is tested without a row; the title extra comes from the item's text.
        val other = started(main) { EventBus.getDefault().post(CommonJumpActivityEvent(UserCenterButtonGroupItem(text = "活动", url = "/user/activity?id=3"))) }
        assertEquals(DiduWebActivity::class.java.name, other.component?.className)
        assertEquals("/user/activity?id=3", other.getStringExtra("web_url"))
        assertEquals("活动", other.getStringExtra("title"))
    }

    @Test
    fun menuScreensDoWhatTheirCodeDoes() {
        login()
        val invoice = open(UserCenterInvoiceActivity::class.java, Intent())
        // The intent started by the manage button is passed to open, so the manage screen sees the
        // extras that the invoice screen put on it.
        val manage = open(UserCenterInvoiceManageActivity::class.java, started(invoice) { click(invoice, R.id.ll_btn_invoiceManage) })
        assertEquals(UserCenterInvoiceEditActivity::class.java.name, started(manage) { click(manage, R.id.btn_invoiceAddPage) }.component?.className)

        val service = open(UserCenterCustomerServiceActivity::class.java, Intent())
        // The phone panel starts hidden, is shown by the show tap and is hidden again by cancel;
        // the driver add panel below is checked the same way.
        assertTrue(!visible(service, R.id.ll_customerServicePage))
        click(service, R.id.tv_btn_customerServiceShowTel)
        assertTrue(visible(service, R.id.ll_customerServicePage))
        click(service, R.id.tv_btn_customerServiceCancel)
        assertTrue(!visible(service, R.id.ll_customerServicePage))

        val drivers = open(UserCenterDriverActivity::class.java, Intent())
        assertEquals(UserCenterDriverInfoActivity::class.java.name, started(drivers) { click(drivers, R.id.ll_btn_driverInfo) }.component?.className)
        click(drivers, R.id.btn_driverAdd)
        assertTrue(visible(drivers, R.id.ll_driverAddPage))
        click(drivers, R.id.btn_driverAddCancel)
        assertTrue(!visible(drivers, R.id.ll_driverAddPage))

        val certification = open(UserCenterCorporateCertificationActivity::class.java, Intent())
        // Only the tips text is checked on this screen; it has no tap step here.
        assertTrue(certification.findViewById<TextView>(R.id.tv_corporate_certification_tips).text.contains("营业执照"))
    }

    @Test
    fun avatarIsPickedCroppedUploadedSavedAndShown() {
        login()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val main = openUserCenter()
        click(main, R.id.civ_userCenterAvatar)
        // Looks for the dialog by its TAG in the child manager of each top-level fragment, so it
        // is found whichever fragment showed it; firstNotNullOf throws if none holds it.
        val dialog = main.supportFragmentManager.fragments.firstNotNullOf {
            it.childFragmentManager.findFragmentByTag(AvatarChooseBottomSheetDialog.TAG)
        } as DialogFragment
        dialog.requireView().findViewById<View>(R.id.tvAlbum).performClick()
        settle()
        val pick = shadowOf(main).nextStartedActivityForResult
        assertEquals(Intent.ACTION_PICK, pick.intent.action)
        val picked = File(app.cacheDir, "picked.png")
        // The picked picture is an 8 by 8 PNG, and its bytes are compared with the uploaded file
        // at the end.
        picked.outputStream().use { Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        // Answers the pick request with the file's Uri; the crop request checked next is started
        // after this result.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        settle()
        // the crop app writes its picture where it is told and answers
        val crop = shadowOf(main).nextStartedActivityForResult
        assertEquals("com.android.camera.action.CROP", crop.intent.action)
        val output = crop.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        // The test plays the crop app: it copies the picture over the file at the Uri path the app
        // gave in EXTRA_OUTPUT, then returns that Uri.
        picked.copyTo(File(output.path!!), true)
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(MediaStore.EXTRA_OUTPUT, output))

        val info = viewModel(UserCenterViewModel::class.java)
        var avatar = ""
        // Each poll sets userCenterEvent to true to ask for the user info again; the loop ends
        // once the avatar field is no longer empty.
        waitUntil("avatar saved") {
            info.userCenterEvent.value = true
            avatar = info.userCenterResource.result().data!!.avatar
            avatar != ""
        }
        // The avatar URL must serve exactly the picked bytes, since the crop step copied them
        // unchanged.
        assertArrayEquals(picked.readBytes(), URL(avatar).readBytes())
        val view = main.findViewById<ImageView>(R.id.civ_userCenterAvatar)
        // Waits until the view holds a BitmapDrawable, i.e. the loaded image has been set.
        waitUntil("avatar shown") { view.drawable is BitmapDrawable }
    }

    @Test
    fun settingsListItemsAndSwitchSoundOnlyOnSuccess() {
        login()
        val main = openUserCenter()
        // The second option row opens settings, and the intent it started is reused to open that
        // screen.
        val settings = open(UserCenterSettingActivity::class.java, started(main) { main.rows(R.id.rv_userCenterOption)[1].performClick() })
        assertEquals(listOf("用户协议", "隐私政策", "关于我们"),
            settings.rows(R.id.rv_userCenterSettingOption).map { it.findViewById<TextView>(R.id.tv_userCenterThreeLineItemTitle).text.toString() })
        // Scoped to the settings activity with app.factory, not the test-wide viewModel helper,
        // and soundResource is read from it below.
        val model = androidx.lifecycle.ViewModelProvider(settings, app.factory).get(UserCenterViewModel::class.java)
        val icon = { shadowOf(settings.findViewById<ImageView>(R.id.iv_btn_userCenterSettingYuyinTips).drawable).createdFromResId }
        // Two taps; after each one, the sent issound value and the icon's source drawable resource
        // are checked against the pair for that step.
        for ((sent, shown) in listOf("0" to R.drawable.me_list_icon_close2, "1" to R.drawable.me_list_icon_open2)) {
            val before = model.soundResource.value
            click(settings, R.id.iv_btn_userCenterSettingYuyinTips)
            // Compares by identity: a new resource object shows that the reply came, even if it
            // equals the previous one.
            waitUntil("sound") { model.soundResource.value !== before }
            assertEquals(sent, (model.soundResource.value!!.data!!.data as Map<*, *>)["issound"])
            assertEquals(shown, icon())
        }
        // refused (no longer logged in): the icon stays
        AccountInfoManager.clearAccountInfoWithoutEvent()
        val before = model.soundResource.value
        click(settings, R.id.iv_btn_userCenterSettingYuyinTips)
        waitUntil("sound refused") { model.soundResource.value !== before }
        assertEquals(R.drawable.me_list_icon_open2, icon())
    }
}
