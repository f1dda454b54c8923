/*
 * Runs the settings screen, whose item list and voice-tip switch both go through
 * UserCenterViewModel. initData attaches the observers, then initView posts the key
 * "user_setting_one", and a SUCCESS result builds the RecyclerView from the list stored under that
 * key. Tapping the voice-tip icon posts "0" or "1" to soundEvent, and the icon flips only when the
 * result is SUCCESS. Logout clears the account and opens LoginActivity.
 */
package com.rennenex.diduapp.activity.usercenter

import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.login.LoginActivity
import com.rennenex.diduapp.activity.usercenter.adapter.UserCenterMineThreeAdapter
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.initTitleBar
import kotlinx.android.synthetic.main.activity_usercenter_setting.*

class UserCenterSettingActivity : BaseActivity() {
    // Obtained lazily from getInjectViewModel on first use; the observers and the click handlers
    // share this one instance.
    private val userCenterViewModel: UserCenterViewModel by lazy {
        getInjectViewModel(UserCenterViewModel::class.java)
    }
    private lateinit var mUserSettingList: List<UserCenterButtonGroupItem>
    // The drawable id doubles as the local voice-tip state. It starts as the open icon and changes
    // only on a SUCCESS sound result, so a click by itself never flips it.
    private var mSound = R.drawable.me_list_icon_open2
    private lateinit var mUserSettingAdapter: UserCenterMineThreeAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_setting)
        //初始化标题
        llTitleBar.initTitleBar(
            activity = this,
            showLeftIcon = true,
            title = "更多设置"
        )

        // Observers are attached before initView posts the first item-list request.
        initData()
        initView()

    }

    private fun initData() {
        userCenterViewModel.userCenterItemResource.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // checkNotNull throws IllegalStateException with an empty message if data is
                    // null or has no "user_setting_one" entry.
                    mUserSettingList = checkNotNull(it.data?.get("user_setting_one")) { "" }
                    initUserMineView()
                    userCenterViewModel.userCenterEvent.value = true
                }

                Status.LOADING -> Logger.INS.d("LOADING")
                Status.ERROR -> Logger.INS.d("ERROR")
            }

        })

        //语音提示修改
        userCenterViewModel.soundResource.observe(this, Observer {

            when (it.status) {
                Status.SUCCESS -> {
                    // Toggles between the two icons: open becomes close and close becomes open,
                    // matching the value the click handler sent.
                    if (mSound == R.drawable.me_list_icon_open2) {
                        mSound = R.drawable.me_list_icon_close2
                        iv_btn_userCenterSettingYuyinTips.setImageResource(mSound)
                    } else {
                        mSound = R.drawable.me_list_icon_open2
                        iv_btn_userCenterSettingYuyinTips.setImageResource(mSound)
                    }
                }

                Status.ERROR -> Logger.INS.d("语音提示修改失败")
                Status.LOADING -> Logger.INS.d("LOADING")
                else -> {
                }
            }


        })

    }

    private fun initView() {

        userCenterViewModel.userCenterItemEvent.value = "user_setting_one"

        //语音提醒开关

        iv_btn_userCenterSettingYuyinTips.setOnClickListener {
            // While the icon shows open, the request sends "0", otherwise "1".
            if (mSound == R.drawable.me_list_icon_open2) {
                userCenterViewModel.soundEvent.value = "0"
            } else {
                userCenterViewModel.soundEvent.value = "1"
            }
        }

        //退出登录
        ll_btn_userCenterSettingLogout.setOnClickListener {
            // Clears the stored account, opens LoginActivity and finishes this screen, so Back
            // does not return to settings.
            AccountInfoManager.clearAccountInfoWithoutEvent()
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }
    }

    /**
    初始化设置页面item列表
     */
    private fun initUserMineView() {
        // Runs on every SUCCESS, so a repeated result replaces the adapter and layout manager
        // instead of updating them.
        mUserSettingAdapter = UserCenterMineThreeAdapter(mUserSettingList)
        rv_userCenterSettingOption.layoutManager = LinearLayoutManager(this)
        rv_userCenterSettingOption.adapter = mUserSettingAdapter

    }


}
