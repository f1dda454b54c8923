/*
 * Shared base for the app's screens. Each screen is added to ActivityBox, registered with the
 * default EventBus, locked to portrait and given a ViewModel factory taken from the application.
 * EventBus registration happens in onStart and is undone only in onDestroy, so stopped activities
 * in the back stack still receive events. Logout and login events drive a per-activity re-login
 * dialog, and the back key is handled by comparing simple class names.
 */
package com.rennenex.diduapp.common

import android.app.AlertDialog
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.os.Bundle
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders

import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.MainActivity
import com.rennenex.diduapp.activity.common.event.BackHomeEvent
import com.rennenex.diduapp.activity.common.event.GoLoginEvent
import com.rennenex.diduapp.activity.common.event.LoginTipsEvent
import com.rennenex.diduapp.activity.common.event.LogoutEvent
import com.rennenex.diduapp.activity.login.LoginActivity
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.util.common.ToastUtil
import com.gyf.immersionbar.ImmersionBar

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseActivity : AppCompatActivity() {
    private var mAgainLoginDialog: AlertDialog? = null

    /**
     * Resolved on first use. Reading it throws IllegalStateException when the application object
     * is not DiDuApp, so getInjectViewModel throws in that case too.
     */
    val factory: ViewModelProvider.Factory by lazy {
        val app = application
        if (app !is DiDuApp) {
            throw IllegalStateException("application is not DiDuApp")
        }
        app.factory
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        supportActionBar?.hide()
        initStatusBar()

        //加入Activity到管理类中
        ActivityBox.addActivity(this)

        //禁止屏幕旋转，只允许竖屏显示
        this.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onStart() {
        //注册eventBus
        // Before super.onStart(), in which the fragments create their views and may post GoLoginEvent.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this)
        super.onStart()
    }

    /**
     * 透明状态栏
     */
    private fun initStatusBar(isDarkFont: Boolean = true) {
        ImmersionBar.with(this)
            .transparentStatusBar()
            .init()
    }

    /**
     * Uses the activity-scoped provider with the shared factory, so repeated calls for the same
     * class return the same instance for this activity.
     */
    fun <T : ViewModel> getInjectViewModel(c: Class<T>): T {
        return ViewModelProviders.of(this, factory).get(c)
    }

    /**
     * Time of the last back press that showed the exit toast. It starts at zero, so the first
     * press always shows the toast.
     */
    private var exitTime: Long = 0

    override fun onDestroy() {
        super.onDestroy()

        //解绑eventBus
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this)

        ActivityBox.removeActivity(this)
    }

    override fun onBackPressed() {
        Log.e("log_goBack", "BaseActivity点击返回")
        val className = this::class.java.simpleName
        when (className) {
            MainActivity::class.java.simpleName -> {
                EventBus.getDefault().post(BackHomeEvent())
            }

            LoginActivity::class.java.simpleName -> {
                backPhoneHome()
            }

            else -> super.onBackPressed()
        }

    }

    private fun backPhoneHome() {
        // Example: a press at 10000 ms shows the toast and stores 10000. A press at 11500 is 1500
        // ms later and sends the user home. A press at 12500 instead would show the toast again.
        if (System.currentTimeMillis() - exitTime > 2000) {   //大于2000ms则认为是误操作，使用Toast进行提示
            ToastUtil.show(this, "再按一次退出程序")
            //并记录下本次点击“返回键”的时刻，以便下次进行判断
            exitTime = System.currentTimeMillis()
        } else {    //小于2000ms则认为是用户确实希望退出程序-回到系统桌面
            //后台进程
            val home = Intent()
            home.action = "android.intent.action.MAIN"
            home.addCategory("android.intent.category.HOME")
            // Starts the launcher instead of finishing, so the app goes to the background with its
            // activities intact.
            startActivity(home)
        }
    }

    /**
     * Sticky, so an activity that registers in onStart after the logout was posted still receives
     * it. Every registered activity builds its own dialog.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun commonLogout(data: LogoutEvent) {
        // Account data is cleared before the dialog check, so it is cleared even when a dialog is
        // already showing.
        AccountInfoManager.clearAccountInfoWithoutEvent()

        // Built anew unless one is showing, so a logout after a log-in hid the last one prompts again.
        if (mAgainLoginDialog?.isShowing != true) {
            Log.e("commonLogout", "**********" + data)
            var title = getString(R.string.tips_again_login_title)
            var msg = getString(R.string.tips_again_login_content)
            // An empty event title means the default strings are used. Otherwise both the title
            // and the message come from the event.
            if (data.title != "") {
                title = data.title
                msg = data.msg
            }

            val builder = AlertDialog.Builder(this)
            builder.setIcon(R.mipmap.ic_launcher)
            builder.setTitle(title)
            builder.setMessage(msg)
            //设置正面按钮
            builder.setPositiveButton(getString(R.string.tips_again_login_btn)) { dialog, which ->
                startActivity(Intent(this, LoginActivity::class.java))
            }
            mAgainLoginDialog = builder.show()
            mAgainLoginDialog!!.setCanceledOnTouchOutside(false)
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun commonLogin(data: LoginTipsEvent) {
        // Also sticky, so an activity that starts after login hides any dialog it has. Nothing
        // happens when no dialog was built.
        mAgainLoginDialog?.hide()
    }

    fun gotoSettings() {
        val intent = Intent("android.settings.APPLICATION_DETAILS_SETTINGS")
        intent.data = Uri.fromParts("package", packageName, null)
        startActivity(intent)
    }

    fun warnDialog() {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle("提示")
        builder.setMessage("由于您关闭了相关权限，应用会无法正常使用。请前往系统设置页面，开启相关权限！")
        //设置正面按钮
        builder.setPositiveButton("去开启") { dialog, which -> gotoSettings() }
        val dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
    }

    fun goLogin() {
        val intent = Intent(this, LoginActivity::class.java)
        startActivity(intent)
    }

    /**
     * The default thread mode delivers this on the posting thread. Every registered instance not
     * skipped by name starts its own LoginActivity.
     */
    @Subscribe
    fun goLogin(data: GoLoginEvent) {
        //闪屏页，引导页不监听
        if (this::class.java.simpleName == "SplashActivity") return
        if (this::class.java.simpleName == "GuideActivity") return
        if (this::class.java.simpleName == "LoginActivity") return
        if (this::class.java.simpleName == "DiduWebActivity") return
        Log.e("log_test", this::class.java.simpleName)
        goLogin()
    }
}
