package com.rennenex.diduapp.login

import android.content.Intent
import android.widget.EditText
import com.rennenex.diduapp.AppTest
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.login.InputVerificationCodeActivity
import com.rennenex.diduapp.activity.login.LoginActivity
import com.rennenex.diduapp.manager.AccountInfoManager
import kotlinx.android.synthetic.main.activity_input_verification_code.*
import kotlinx.android.synthetic.main.activity_login.*
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class LoginTest : AppTest() {

    @Before
    fun loggedOut() {
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
        AccountInfoManager.clearAccountInfo2()
    }

    @Test
    fun smsCodeLogin() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitUntil { true }
        val toLogin = shadowOf(main).nextStartedActivity
        println("main started: $toLogin")
        val login = Robolectric.buildActivity(LoginActivity::class.java, toLogin ?: Intent()).setup().get()
        login.btn_loginGetVerificationCode.performClick()
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast())
        val phone = "139" + (10000000..99999999).random()
        login.et_loginPhone.setText(phone)
        login.btn_loginGetVerificationCode.performClick()
        waitUntil { shadowOf(login).peekNextStartedActivity() != null }
        val code = Robolectric.buildActivity(InputVerificationCodeActivity::class.java, shadowOf(login).nextStartedActivity).setup().get()
        println(code.tv_loginPhoneHints.text.toString() + " / " + code.tv_btn_retrieveVerificationCode.text)
        for (d in server.lastCode(phone)) (code.currentFocus as EditText).setText(d.toString())
        waitUntil { shadowOf(code).peekNextStartedActivity() != null }
        println(shadowOf(code).nextStartedActivity)
        println(AccountInfoManager.accountInfo)
    }
}
