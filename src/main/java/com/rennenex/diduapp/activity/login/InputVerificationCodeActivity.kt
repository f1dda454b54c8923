/*
 * Lets the user type the SMS code sent to the phone number passed in the "phone" extra, then logs
 * in with it. The adapter's completion callback puts a UserEntity into
 * loginViewModel.mobileLoginEvent, and the result comes back through mobileLoginResource. On
 * success it posts a sticky LoginTipsEvent, opens MainActivity and closes every activity in
 * ActivityBox. On error it clears the input. Resending the code is allowed only while canGetVCode
 * is true, which happens when the 60-second countdown ends or a resend fails.
 */
package com.rennenex.diduapp.activity.login

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.common.event.LoginTipsEvent
import com.rennenex.diduapp.activity.login.entity.UserEntity
import com.rennenex.diduapp.activity.login.model.LoginViewModel
import com.rennenex.diduapp.activity.login.verification_code.VerificationCodeAdapter
import com.rennenex.diduapp.activity.login.verification_code.VerificationCodeEntity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.ActivityBox
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.jpush.JPushUtil
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.util.toast
import android.content.Intent
import org.greenrobot.eventbus.EventBus

/**
 * 验证码输入界面
 */
class InputVerificationCodeActivity : BaseActivity() {
    /**
     * Lazy, so the view model is first resolved in initData, after setContentView.
     */
    private val loginViewModel: LoginViewModel by lazy { getInjectViewModel(LoginViewModel::class.java) }
    private lateinit var phone: String
    private lateinit var mVerificationCodeAdapter : VerificationCodeAdapter
    /**
     * Starts false, so the resend button does nothing until the first countdown finishes.
     */
    private var canGetVCode = false // 是否可以获取验证码
    /**
     * Kept only so onDestroy can cancel it, and each setCountDownTimer call replaces it.
     */
    private var mCountDownTimer: CountDownTimer? = null

    // 验证码输入完成
    private var onInputComplete: (String) -> Unit = {
        val mobileLoginEntity = UserEntity(
            mobile = phone,
            smsCode = it,
            deviceid = JPushUtil.getDeviceId(applicationContext))
        loginViewModel.mobileLoginEvent.value = mobileLoginEntity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_input_verification_code)
        initData()
        initView()
    }

    private fun initData() {
        // The !! throws if the activity starts without a "phone" extra. This runs before initView
        // and before any input because both the hint text and onInputComplete use phone.
        phone = intent.getStringExtra("phone")!!

        // 监听登录接口回调
        loginViewModel.mobileLoginResource.observe(this, Observer {
            when(it.status) {
                Status.LOADING -> {}
                Status.SUCCESS -> {
                    // 发送粘性事件
                    val event = LoginTipsEvent(AccountInfoManager.accountInfo)
                    // Sticky, so a subscriber that registers after MainActivity starts still gets
                    // the account info.
                    EventBus.getDefault().postSticky(event)

                    startActivity(Intent(this, MainActivity::class.java).apply { putExtra("request_type", DiDuConstant.REQUEST_MAIN_ITEM1) })
                    // Called after startActivity, so MainActivity is launched before the existing
                    // activities are closed.
                    ActivityBox.finishAll()
                }
                Status.ERROR -> {
                    toast(it.throwable?.localizedMessage)
                    // Clears the code boxes so a wrong code must be typed again.
                    mVerificationCodeAdapter.emptyInput()
                }
            }
        })

        loginViewModel.sendSmsResource.observe(this, Observer {
            when(it.status) {
                Status.LOADING -> {}
                Status.SUCCESS -> {
                    // Starts a fresh 60-second countdown after a successful resend.
                    setCountDownTimer()
                    toast("验证码已重新发送")
                    // Blocks further resends until the new countdown's onFinish sets it back to
                    // true.
                    canGetVCode = false
                }
                Status.ERROR -> {
                    // Allows a retry right away, because no countdown was started for a failed
                    // send.
                    canGetVCode = true
                    toast(it.throwable?.message)
                }
            }
        })
    }

    private fun initView() {
        findViewById<TextView>(R.id.tv_loginPhoneHints).text = "已发送至  +86 $phone" // 更新提示语中的手机号
        // 返回按钮
        findViewById<TextView>(R.id.tv_btn_go_back).apply {
            setOnClickListener { finish() }
        }
        // 获取验证码，更新时间
        setCountDownTimer()
        // 重新获取验证码
        findViewById<TextView>(R.id.tv_btn_retrieveVerificationCode).apply {
            setOnClickListener {
                // A tap during the countdown is ignored because canGetVCode is false then.
                if (canGetVCode) loginViewModel.smsCodeEvent.value = phone
            }
        }
        // 录入验证码
        val beenList = listOf(VerificationCodeEntity(), VerificationCodeEntity(), VerificationCodeEntity(), VerificationCodeEntity(), VerificationCodeEntity(), VerificationCodeEntity())
        // Six entries, one per code digit, and the adapter is given onInputComplete to call with
        // the entered code.
        mVerificationCodeAdapter = VerificationCodeAdapter(beenList, onInputComplete)
        findViewById<RecyclerView>(R.id.rc_VerificationCodeInputList).apply {
            // Six spans, so the six boxes lie in a single row.
            layoutManager = StaggeredGridLayoutManager(6, StaggeredGridLayoutManager.VERTICAL)
            adapter = mVerificationCodeAdapter
        }
        mVerificationCodeAdapter.emptyInput()

        // 唤起键盘
        val inputManager = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Toggling shows the keyboard here because it is normally hidden when the screen opens.
        inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS)
    }

    private fun setCountDownTimer(){
        val retrieveObj = findViewById<TextView>(R.id.tv_btn_retrieveVerificationCode)

        retrieveObj.setTextColor(Color.parseColor("#9E9EA6"))
        // 60*1000 ms in total with a tick every 1000 ms. For example, at 59400 ms left the button
        // reads "59秒后重新获取".
        mCountDownTimer = object : CountDownTimer(60*1000, 1000) {

            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so the seconds shown never reach 60.
                retrieveObj.text = "${(millisUntilFinished / 1000)}秒后重新获取"
            }

            override fun onFinish() {
                retrieveObj.setTextColor(Color.parseColor("#F34105"))
                retrieveObj.text = "重新获取"
                // Turns resend back on once the countdown has run out.
                canGetVCode = true
            }
        }.start()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops ticks from updating the button after the activity is destroyed.
        mCountDownTimer?.cancel()
    }
}
