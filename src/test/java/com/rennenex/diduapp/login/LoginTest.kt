/*
 * Walks the login screens through the real UI against the backend replacement. It covers code
 * login with its checks and countdown, the six code cells, being sent to log in from the main
 * screen and brought back, a refused session that brings up the re-login prompt, the one-key
 * screens and logout. Screen changes are followed through started(), which waits until the
 * application records a started activity and then takes exactly one. logIn chains the login and
 * code screens and returns the intent that leads back to MainActivity. Digits reach the code cells
 * as key events, the way a keyboard sends them.
 */
package com.rennenex.diduapp.login

import android.app.Activity
import android.app.AlertDialog
import android.content.ContextWrapper
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.ViewModelProviders
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.common.event.LoginTipsEvent
import com.rennenex.diduapp.activity.common.event.LogoutEvent
import com.rennenex.diduapp.activity.common.model.CommonViewModel
import com.rennenex.diduapp.activity.login.InputVerificationCodeActivity
import com.rennenex.diduapp.activity.login.LoginActivity
import com.rennenex.diduapp.activity.login.OneKeyLogin2Activity
import com.rennenex.diduapp.activity.login.OneKeyLoginActivity
import com.rennenex.diduapp.activity.login.model.LoginViewModel
import com.rennenex.diduapp.activity.order.OrderActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterSettingActivity
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.api.ServiceFactory
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.jpush.JPushUtil
import com.rennenex.diduapp.manager.AccountInfoManager
import kotlinx.android.synthetic.main.activity_input_verification_code.*
import kotlinx.android.synthetic.main.activity_login.*
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.android.synthetic.main.activity_one_key_login2.*
import kotlinx.android.synthetic.main.activity_usercenter_setting.*
import kotlinx.android.synthetic.main.fragment_user_center.*
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class LoginTest : AppTest() {

    /** The one activity started since the last call (by any screen), of class c. */
    private fun started(c: Class<out Activity>): Intent {
        // Network answers arrive on other threads, so the start can come later; waitUntil keeps
        // the main looper running until some start has been recorded.
        waitUntil("$c started") { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(c.name, intent.component?.className)
        // No second start may be pending, so a screen that opens two activities fails here instead
        // of leaking into the next call.
        assertNull(shadowOf(app).nextStartedActivity)
        return intent
    }

    private fun InputVerificationCodeActivity.cells(): List<EditText> {
        // The cells are list children that exist only after layout, so the count of six is awaited
        // before they are read.
        waitUntil("cells") { rc_VerificationCodeInputList.childCount == 6 }
        return (0 until 6).map { rc_VerificationCodeInputList.getChildAt(it).findViewById<EditText>(R.id.et_verificationCode) }
    }

    /** Key presses into the focused view, as the soft keyboard sends them. */
    private fun Activity.type(vararg keys: Int) = keys.forEach { key ->
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, key))
        // Each key is sent as a down and an up event. The looper then runs for 100 ms so that
        // focus moves and text handling finish before the next key.
        dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, key))
        settle()
    }

    /**
     * Android's digit key codes are consecutive, so the character '7' maps to KEYCODE_0 + 7, which
     * is KEYCODE_7.
     */
    private fun Activity.typeDigits(digits: String) = type(*digits.map { KeyEvent.KEYCODE_0 + (it - '0') }.toIntArray())

    /** Logs phone in on the login screens the intent opens; the intent they end with. */
    private fun logIn(loginIntent: Intent, phone: String): Intent {
        // The login screen opens from the intent the caller passes in, and the code screen opens
        // from the intent the login screen starts. Typing the code the backend recorded for the
        // number completes the login.
        val login = open(LoginActivity::class.java, loginIntent)
        login.et_loginPhone.setText(phone)
        login.btn_loginGetVerificationCode.performClick()
        val code = open(InputVerificationCodeActivity::class.java, started(InputVerificationCodeActivity::class.java))
        code.cells()[0].requestFocus()
        code.typeDigits(server.lastCode(phone)!!)
        // The last digit completes the code, and the flow ends by starting MainActivity; callers
        // deliver that intent to their main screen.
        return started(MainActivity::class.java)
    }

    @Test
    fun smsCodeLogin() {
        open(MainActivity::class.java)
        val login = open(LoginActivity::class.java, started(LoginActivity::class.java))
        // An empty number gets its toast at once. The seven-digit number is refused with the
        // eleven-digit toast, which may arrive later.
        login.btn_loginGetVerificationCode.performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        login.et_loginPhone.setText("1390000")
        login.btn_loginGetVerificationCode.performClick()
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "请输入11位手机号" }
        val phone = newPhone()
        login.et_loginPhone.setText(phone)
        login.btn_loginGetVerificationCode.performClick()

        val code = open(InputVerificationCodeActivity::class.java, started(InputVerificationCodeActivity::class.java))
        assertEquals("已发送至  +86 $phone", code.tv_loginPhoneHints.text.toString())
        // The retry text must show between 50 and 59 seconds left, which means the countdown has
        // just begun.
        assertTrue(code.tv_btn_retrieveVerificationCode.text.matches(Regex("5\\d秒后重新获取")))
        code.tv_btn_retrieveVerificationCode.performClick()
        settle()
        assertEquals("请输入11位手机号", ShadowToast.getTextOfLatestToast())
        // Idling the looper for 60 seconds runs the countdown to its end. The button then reads as
        // retry, and tapping it resends the code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertEquals("重新获取", code.tv_btn_retrieveVerificationCode.text.toString())
        code.tv_btn_retrieveVerificationCode.performClick()
        waitUntil("resent") { ShadowToast.getTextOfLatestToast() == "验证码已重新发送" }

        code.cells()[0].requestFocus()
        code.typeDigits(server.lastCode(phone)!!)
        val main = started(MainActivity::class.java)
        // The returned intent carries request_type 100. The stored account, its device id and the
        // sticky LoginTipsEvent must reflect this login.
        assertEquals(100, main.getIntExtra("request_type", 0))
        val account = AccountInfoManager.accountInfo!!
        assertEquals(phone, account.mobile)
        assertEquals(JPushUtil.getDeviceId(app), account.deviceid)
        assertSame(account, EventBus.getDefault().getStickyEvent(LoginTipsEvent::class.java).accountInfo)
        // The session cookie is stored together with its name, and both login screens are
        // finishing.
        assertTrue(DiDuApp.preferenceManager.ciSession.startsWith("ci_session="))
        assertTrue(login.isFinishing && code.isFinishing)
        // an answer that sets only other cookies keeps the session
        val session = DiDuApp.preferenceManager.ciSession
        // newBuilder keeps the app client's interceptors and adds one that answers without the
        // network, setting only a lang cookie. The stored session must be unchanged afterwards.
        ServiceFactory.okHttpClient.newBuilder().addInterceptor {
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .header("Set-Cookie", "lang=zh-CN; path=/").body(ResponseBody.create(null, "")).build()
        }.build().newCall(Request.Builder().url(DiDuConstant.DOMAINNAME).build()).execute()
        assertEquals(session, DiDuApp.preferenceManager.ciSession)
    }

    @Test
    fun codeCellsTakeOneDigitEachAndAWrongCodeIsRefused() {
        val phone = newPhone()
        viewModel(LoginViewModel::class.java).apply { smsCodeEvent.value = phone }.sendSmsResource.result()
        // Both candidate codes start with 1, the digit typed into the first cell below, and each
        // differs from the code the backend sent. The six cells therefore end up holding a wrong
        // code.
        val wrong = if (server.lastCode(phone) == "123456") "123457" else "123456"
        val code = open(InputVerificationCodeActivity::class.java, Intent(app, InputVerificationCodeActivity::class.java).putExtra("phone", phone))
        val cells = code.cells()
        cells[0].requestFocus()
        // The letter key is ignored. 1 and 9 fill the first two cells, and focus moves on to the
        // third.
        code.type(KeyEvent.KEYCODE_A, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_9)
        assertEquals(listOf("1", "9", "", "", "", ""), cells.map { it.text.toString() })
        assertSame(cells[2], code.window.currentFocus)
        // Delete on the empty third cell only moves focus back. A second delete clears the second
        // cell and keeps focus there.
        code.type(KeyEvent.KEYCODE_DEL)
        assertSame(cells[1], code.window.currentFocus)
        code.type(KeyEvent.KEYCODE_DEL)
        assertEquals("", cells[1].text.toString())
        assertSame(cells[1], code.window.currentFocus)
        // Four digits fill cells 1 to 4, and no answer comes yet. The fifth digit fills the last
        // cell, which brings the refusal.
        code.typeDigits(wrong.substring(1, 5))
        assertNull(ShadowToast.getTextOfLatestToast())
        code.typeDigits(wrong.substring(5))
        waitUntil("refusal") { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        // A refusal clears all six cells and returns focus to the first. It stores no account and
        // starts no screen.
        assertEquals(List(6) { "" }, cells.map { it.text.toString() })
        assertSame(cells[0], code.window.currentFocus)
        assertNull(AccountInfoManager.accountInfo)
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun sentToLogInAndBackWithTheirData() {
        // While nobody is logged in, each entry point starts the login screen: the main screen
        // itself, the user centre tab, the avatar and the name.
        val controller = launch(MainActivity::class.java)
        val main = controller.get()
        started(LoginActivity::class.java)
        main.tv_mainTabUserCenter.performClick()
        started(LoginActivity::class.java)
        main.civ_userCenterAvatar.performClick()
        started(LoginActivity::class.java)
        main.tv_userCenterName.performClick()
        started(LoginActivity::class.java)
        // A LogoutEvent on the default bus brings up the re-login dialog, and its positive button
        // starts the login screen.
        EventBus.getDefault().post(LogoutEvent())
        settle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(main.getString(R.string.tips_again_login_content), shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val phone = newPhone()
        val back = logIn(started(LoginActivity::class.java), phone)
        // MainActivity is singleTask: the old one gets the intent.
        val again = controller.newIntent(back).get()
        again.tv_mainTabUserCenter.performClick()
        waitUntil("user info") { again.tv_userCenterLevel.text.startsWith("LEV") }
        // A new user is named after the last four digits of the number: substring(7) of an
        // 11-digit number, so a number ending in 5678 gives 用户5678.
        assertEquals("用户" + phone.substring(7), again.tv_userCenterName.text.toString())
        again.tv_userCenterName.performClick()
        started(DiduWebActivity::class.java)
    }

    @Test
    fun aSessionTheBackendRefusesBringsUpTheReLoginDialog() {
        // Waits until the main screen's own CommonViewModel reports the given login check status.
        fun checked(main: MainActivity, status: Status) = ViewModelProviders.of(main, app.factory)
            .get(CommonViewModel::class.java).loginCheckResource.let { check -> waitUntil("login check") { check.value?.status == status } }
        val phone = newPhone()
        login(phone)
        val replaced = AccountInfoManager.accountInfo
        // Logging the same number in again replaces the first session, which the backend then
        // refuses.
        login(phone) // the same number logs in elsewhere
        launch(MainActivity::class.java).apply { checked(get(), Status.SUCCESS) }.close()
        assertEquals(phone, AccountInfoManager.accountInfo!!.mobile)

        // Restoring the replaced account makes the next main screen's login check fail. That
        // failure clears the account and shows exactly one re-login dialog.
        AccountInfoManager.restoreAccountInfo(replaced)
        val main = open(MainActivity::class.java)
        checked(main, Status.ERROR)
        settle()
        assertNull(AccountInfoManager.accountInfo)
        val dialog = ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>()
            .single { shadowOf(it).message.toString() == main.getString(R.string.tips_again_login_content) }
        assertTrue(dialog.isShowing)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // Logging in from the login screen that this dialog opened stores the account and closes
        // the dialog.
        logIn(started(LoginActivity::class.java), phone)
        settle()
        assertEquals(phone, AccountInfoManager.accountInfo!!.mobile)
        assertFalse(dialog.isShowing)

        // A later logout prompts again.
        AccountInfoManager.clearAccountInfo()
        // Unlike the setup's variant without an event, clearAccountInfo must prompt again on the
        // same main screen. That screen is recognised through the dialog's base context.
        settle()
        assertTrue(ShadowDialog.getShownDialogs().filterIsInstance<AlertDialog>().any { it.isShowing && (it.context as ContextWrapper).baseContext === main
            && shadowOf(it).message.toString() == main.getString(R.string.tips_again_login_content) })
    }

    @Test
    fun oneKeyLogin() {
        open(MainActivity::class.java)
        val login = open(LoginActivity::class.java, started(LoginActivity::class.java))
        val phone = newPhone()
        // The didu.phone system property supplies the number the one-key flow reports. The
        // property is JVM-wide, so the finally block clears it for the tests that follow.
        System.setProperty("didu.phone", phone)
        try {
            login.tv_btn_oneKeyLogin.performClick()
            open(OneKeyLoginActivity::class.java, started(OneKeyLoginActivity::class.java))
            val page = ShadowDialog.getLatestDialog()
            // A successful one-key flow closes its auth dialog, logs the number and starts no
            // further screen.
            waitUntil("auth page closed") { !page.isShowing }
            assertTrue(ShadowLog.getLogsForTag("OneKeyLoginActivity").any { it.msg.endsWith("：$phone") })
            assertNull(shadowOf(app).nextStartedActivity)

            // An empty number makes the flow fail. It then starts the login screen, starts an
            // activity for result with request code 1002 and leaves no dialog showing.
            System.setProperty("didu.phone", "")
            login.tv_btn_oneKeyLogin.performClick()
            val failed = open(OneKeyLoginActivity::class.java, started(OneKeyLoginActivity::class.java))
            started(LoginActivity::class.java)
            assertEquals(1002, shadowOf(failed).nextStartedActivityForResult.requestCode)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            System.clearProperty("didu.phone")
        }

        // The second one-key screen finishes after either of its buttons: login goes on to the
        // order screen, and the code-login link goes back to the login screen.
        login.tv_btn_oneKeyLogin2.performClick()
        val second = open(OneKeyLogin2Activity::class.java, started(OneKeyLogin2Activity::class.java))
        second.btn_oneKeyLogin.performClick()
        started(OrderActivity::class.java)
        assertTrue(second.isFinishing)
        val third = open(OneKeyLogin2Activity::class.java)
        third.tv_btn_verificationCodeLogin.performClick()
        started(LoginActivity::class.java)
        assertTrue(third.isFinishing)
    }

    @Test
    fun logoutClearsAccountAndSession() {
        login()
        val check = viewModel(CommonViewModel::class.java)
        check.loginCheckEvent.value = true
        assertEquals(Status.SUCCESS, check.loginCheckResource.result().status)
        // The intent asks MainActivity to open on its REQUEST_MAIN_ITEM4 tab, whose options list
        // is searched below.
        val main = open(MainActivity::class.java, Intent(app, MainActivity::class.java).putExtra("request_type", DiDuConstant.REQUEST_MAIN_ITEM4))
        waitUntil("menus") { main.rv_userCenterOption.adapter != null }
        // The options list is measured and laid out by hand at 1080 by 1920, so its rows exist as
        // children before one is looked up by title.
        main.rv_userCenterOption.run { measure(0, 0); layout(0, 0, 1080, 1920) }
        (0 until main.rv_userCenterOption.childCount).map { main.rv_userCenterOption.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tv_userCenterThreeLineItemTitle).text == "更多设置" }
            .findViewById<android.view.View>(R.id.ll_userCenterThreeLineItemBox).performClick()
        // Logging out from settings starts the login screen, finishes settings, clears the account
        // and empties the stored session.
        val settings = open(UserCenterSettingActivity::class.java, started(UserCenterSettingActivity::class.java))
        settings.ll_btn_userCenterSettingLogout.performClick()
        started(LoginActivity::class.java)
        assertTrue(settings.isFinishing)
        assertNull(AccountInfoManager.accountInfo)
        assertEquals("", DiDuApp.preferenceManager.ciSession)
        // With no account, the login check ends with a throwable whose message asks the user to
        // log in first.
        check.loginCheckEvent.value = true
        assertEquals("请先登录", check.loginCheckResource.result().throwable?.message)
    }
}
