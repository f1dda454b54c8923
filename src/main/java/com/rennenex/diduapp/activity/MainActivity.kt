package com.rennenex.diduapp.activity

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.CommonWebViewActivity
import com.rennenex.diduapp.activity.common.entity.AppDownLoadEntity
import com.rennenex.diduapp.activity.common.entity.AppDownLoadLevel
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.common.event.BackHomeEvent
import com.rennenex.diduapp.activity.common.event.CommonJumpActivityEvent
import com.rennenex.diduapp.activity.common.model.CommonViewModel
import com.rennenex.diduapp.activity.index.IndexFragment
import com.rennenex.diduapp.activity.index.event.MainPageTouchEvent
import com.rennenex.diduapp.activity.notify.NotifyFragment
import com.rennenex.diduapp.activity.order.OrderDetailActivity
import com.rennenex.diduapp.activity.order.OrderListFragment
import com.rennenex.diduapp.activity.usercenter.UserCenterAddressActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterCorporateCertificationActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterCustomerServiceActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterDriverActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterFragment
import com.rennenex.diduapp.activity.usercenter.UserCenterIntegralActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterInvoiceActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterSettingActivity
import com.rennenex.diduapp.activity.usercenter.UserCenterWalletActivity
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.api.DiduApi
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.download.UpdateManager
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.manager.CheckVersionManager
import com.rennenex.diduapp.util.AppUtils
import com.rennenex.diduapp.util.CheckVersionUtil
import com.rennenex.diduapp.util.MyGestureListener
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The start screen: four tabs (home, orders, notify, user centre) in one container, switched by the
 * bottom bar, by a swipe, or by the extra "request_type" (REQUEST_MAIN_ITEM1..4). It also routes
 * every CommonJumpActivityEvent to the screen its url names.
 */
class MainActivity : BaseActivity() {
    private val commonViewModel: CommonViewModel by lazy { getInjectViewModel(CommonViewModel::class.java) }
    private lateinit var mTabs: List<TextView>
    private var mCurrentIndex = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mTabs = listOf(tv_mainTabIndex, tv_mainTabOrder, tv_mainTabNotify, tv_mainTabUserCenter)
        mTabs.forEachIndexed { index, tab -> tab.setOnClickListener { showTab(index) } }
        // Swipes on the parts of a tab that take no touch themselves.
        fl_mainContainer.setOnTouchListener(MyGestureListener(this))
        showTab(tabOf(intent))
        checkVersion()
        loginCheck()
    }

    /**
     * A request_type comes from a screen that changed the user's data (log-in, an order): the tabs,
     * which load their data once, are dropped, so each loads afresh when it shows next.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        if (intent.hasExtra("request_type")) {
            val transaction = supportFragmentManager.beginTransaction()
            mTabs.indices.forEach { i -> supportFragmentManager.findFragmentByTag("tab$i")?.let { transaction.remove(it) } }
            transaction.commitNow()
        }
        showTab(tabOf(intent))
    }

    private fun tabOf(intent: Intent): Int = when (intent.getIntExtra("request_type", DiDuConstant.REQUEST_MAIN_ITEM1)) {
        DiDuConstant.REQUEST_MAIN_ITEM2 -> 1
        DiDuConstant.REQUEST_MAIN_ITEM3 -> 2
        DiDuConstant.REQUEST_MAIN_ITEM4 -> 3
        else -> 0
    }

    private fun newTab(index: Int): Fragment = when (index) {
        1 -> OrderListFragment()
        2 -> NotifyFragment()
        3 -> UserCenterFragment()
        else -> IndexFragment()
    }

    /**
     * Shows tab index and hides the others. A tab is added on its first showing, so it loads its
     * data only then.
     */
    private fun showTab(index: Int) {
        val transaction = supportFragmentManager.beginTransaction()
        for (i in mTabs.indices) {
            val fragment = supportFragmentManager.findFragmentByTag("tab$i")
            when {
                i != index -> fragment?.let { transaction.hide(it) }
                fragment == null -> transaction.add(R.id.fl_mainContainer, newTab(i), "tab$i")
                else -> transaction.show(fragment)
            }
            mTabs[i].setTextColor(ContextCompat.getColor(this, if (i == index) R.color.main_color1 else R.color.font_color2))
        }
        transaction.commitNow()
        mCurrentIndex = index
    }

    //返回键：回到首页，已在首页则退到后台
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun backHome(data: BackHomeEvent) {
        if (mCurrentIndex != 0) showTab(0) else moveTaskToBack(true)
    }

    //左滑下一个，右滑上一个
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun pageTouch(data: MainPageTouchEvent) {
        val index = if (data.isToRight) mCurrentIndex - 1 else mCurrentIndex + 1
        if (index in mTabs.indices) showTab(index)
    }

    /**
     * The url's path names a native screen, which gets the url's query parameters as string extras
     * and the item's text as "title"; any other url opens in DiduWebActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun commonJump(data: CommonJumpActivityEvent) {
        val uri = Uri.parse(data.item.url)
        val target = when (uri.path) {
            DiduApi.USERCENTER_SETTING -> UserCenterSettingActivity::class.java
            DiduApi.USERCENTER_KEFU -> UserCenterCustomerServiceActivity::class.java
            DiduApi.WEB_VIEW -> CommonWebViewActivity::class.java
            DiduApi.USERCENTER_ADDRESS -> UserCenterAddressActivity::class.java
            DiduApi.USERCENTER_WALLET -> UserCenterWalletActivity::class.java
            DiduApi.USERCENTER_INTEGRAL -> UserCenterIntegralActivity::class.java
            DiduApi.USERCENTER_INVOICE -> UserCenterInvoiceActivity::class.java
            DiduApi.USERCENTER_CORPORATE_CERTIFICATION -> UserCenterCorporateCertificationActivity::class.java
            DiduApi.USERCENTER_DRIVER -> UserCenterDriverActivity::class.java
            DiduApi.ORDER_DETAIL_PAGE -> OrderDetailActivity::class.java
            DiduApi.ORDER_LIST_PAGE -> {
                showTab(1)
                return
            }
            else -> {
                DiduWebActivity.openWebActivity(this, data.item.text, data.item.url)
                return
            }
        }
        val intent = Intent(this, target)
        intent.putExtra("title", data.item.text)
        for (name in uri.queryParameterNames) {
            intent.putExtra(name, uri.getQueryParameter(name))
        }
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // super hands a tab the results of its own requests; the activity's own go to every tab.
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode shr 16 == 0) {
            supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
        }
    }

    //登录check：后台不认保存的登录时，经注销清除账号并弹出重新登录
    private fun loginCheck() {
        commonViewModel.loginCheckResource.observe(this, Observer {
            // data is the backend's answer; a failed request (no answer) keeps the account.
            if (it.status == Status.ERROR && it.data != null) AccountInfoManager.clearAccountInfo()
        })
        if (AccountInfoManager.checkLogin()) commonViewModel.loginCheckEvent.value = true
    }

    //检查更新
    private fun checkVersion() {
        commonViewModel.checkVersionResource.observe(this, Observer {
            val version = it.data?.data
            if (it.status == Status.SUCCESS && version != null && CheckVersionUtil.checkVersion(this, version)) {
                showUpdateDialog(version)
            }
        })
        commonViewModel.checkVersionEvent.value = Params(AppUtils.getVersionName(this), DiDuConstant.HTTP_FROM)
    }

    /**
     * A forced update cannot be put off; "later" records the version, so it is offered again only
     * after 24 hours (CheckVersionUtil).
     */
    private fun showUpdateDialog(version: AppDownLoadEntity) {
        val builder = AlertDialog.Builder(this)
        builder.setIcon(R.mipmap.ic_launcher)
        builder.setTitle("发现新版本 ${version.version}")
        builder.setMessage(version.tips)
        builder.setCancelable(false)
        builder.setPositiveButton("立即更新") { _, _ -> UpdateManager(this, version.app_url).update() }
        if (version.getLevelType() != AppDownLoadLevel.FORCE) {
            builder.setNegativeButton("以后再说") { _, _ ->
                version.recodeData = System.currentTimeMillis()
                version.isUpdata = true
                CheckVersionManager.restoreCheckVersion(version)
            }
        }
        builder.show()
    }
}
