/*
 * Lets the user ask for an SMS code. The trimmed phone number goes into
 * loginViewModel.smsCodeEvent. When sendSmsResource reports success, the same number is read back
 * from that event and passed as "phone" to InputVerificationCodeActivity. A failure shows the
 * throwable's message as a toast. initData registers the observer before initView wires the
 * buttons, so no result can arrive before something is listening.
 */
package com.rennenex.diduapp.activity.login

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.login.model.LoginViewModel
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.toast

/**
 * 手机号登录：输入手机号，获取验证码后进入验证码输入界面
 */
class LoginActivity : BaseActivity() {
    private val loginViewModel: LoginViewModel by lazy { getInjectViewModel(LoginViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        initData()
        initView()
    }

    private fun initData() {
        // 监听验证码发送结果
        loginViewModel.sendSmsResource.observe(this, Observer {
            when (it.status) {
                // Nothing is shown while the request runs.
                Status.LOADING -> {}
                // The code went out for the number just sent, which the next screen shows.
                Status.SUCCESS -> {
                    startActivity(Intent(this, InputVerificationCodeActivity::class.java).apply {
                        putExtra("phone", loginViewModel.smsCodeEvent.value)
                    })
                }
                // A refusal (e.g. a malformed number) carries the server's msg.
                Status.ERROR -> toast(it.throwable?.message ?: "")
            }
        })
    }

    private fun initView() {
        // 获取验证码
        findViewById<Button>(R.id.btn_loginGetVerificationCode).setOnClickListener {
            // The number is trimmed, so input made only of spaces counts as empty and gets the
            // prompt below.
            val phone = findViewById<EditText>(R.id.et_loginPhone).text.toString().trim()
            if (phone.isEmpty()) {
                toast("请输入手机号")
            } else {
                // Only a non-empty number is set here, and its format is not checked. A malformed
                // number therefore ends up in the ERROR branch of initData's observer.
                loginViewModel.smsCodeEvent.value = phone
            }
        }
        // 一键登录; both one-key screens come back here as the other way in.
        findViewById<TextView>(R.id.tv_btn_oneKeyLogin).setOnClickListener {
            startActivity(Intent(this, OneKeyLoginActivity::class.java))
        }
        findViewById<TextView>(R.id.tv_btn_oneKeyLogin2).setOnClickListener {
            startActivity(Intent(this, OneKeyLogin2Activity::class.java))
        }
    }
}
