/*
 * Base for the app's fragments: it inflates the subclass layout once and reuses it, checks the
 * global login on each view creation, and runs initView after every view creation but initData
 * only on the first resume. The host must be an AppCompatActivity and the application a DiDuApp,
 * whose factory backs getInjectViewModel.
 */
package com.rennenex.diduapp.common

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelProviders
import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.event.GoLoginEvent
import com.rennenex.diduapp.activity.login.LoginActivity
import com.rennenex.diduapp.manager.AccountInfoManager
import org.greenrobot.eventbus.EventBus

/**
 * 抽象Fragment
 */
abstract class BaseFragment : Fragment() {
    /**
     * Set on the first onResume and never cleared, so initData runs once per fragment instance.
     */
    private var mIsHasData: Boolean = false

    lateinit var mActivity: AppCompatActivity

    protected var mRootView: View? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host activity is not an AppCompatActivity.
        mActivity = context as AppCompatActivity
    }

    /**
     * Resolved on first access of factory; with no attached activity the application is null,
     * which also fails the check below.
     */
    private val factoryLazy = lazy {
        val application = this.activity?.application
        if (application !is DiDuApp) {
            throw IllegalStateException("application is not DiDuApp")
        }
        application.factory
    }

    val factory: ViewModelProvider.Factory
        get() = factoryLazy.value

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // mRootView is never reset, so a recreated view reuses the first inflated hierarchy.
        if (mRootView == null) {
            mRootView = View.inflate(mActivity, getLayoutRes(), null)
        }
        // Runs on each view creation; with no valid account it only posts GoLoginEvent, and the
        // view is still returned.
        checkLogin()
        return mRootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()

    }

    override fun onResume() {
        super.onResume()
        lazyLoadData()
    }

    /**
     * 懒加载数据
     */
    private fun lazyLoadData() {
        if (!mIsHasData) {
            mIsHasData = true
            initData()
        }
    }

    @LayoutRes
    abstract fun getLayoutRes(): Int

    abstract fun initView()

    open fun initData() {}


    /**
     * 显示重新登录dialog
     */
    fun showDialog() {
        val builder = AlertDialog.Builder(context)
        builder.apply {
            setIcon(R.mipmap.ic_launcher)
            setTitle(getString(R.string.tips_again_login_title))
            setMessage(getString(R.string.tips_again_login_content))
            setPositiveButton(getString(R.string.tips_again_login_btn)) { _, _ ->
                val intent = Intent(this@BaseFragment.context, LoginActivity::class.java)
                startActivity(intent)
            }
        }
        builder.show()
    }


    /**
     * 注入VM
     */
    fun <T : ViewModel> getInjectViewModel(c: Class<T>): T {
        // Scoped to this fragment's ViewModelStore, so repeated calls with one class return the
        // same instance.
        return ViewModelProviders.of(this, factory).get(c)
    }


    /**
     * 校验global登录账户信息
     */
    private fun checkLogin() {
        if (!AccountInfoManager.checkLogin()) {
            EventBus.getDefault().post(GoLoginEvent())
        }
    }


}
