/*
 * Shows the user centre screen. initView asks the view model for three named button groups, and
 * when they arrive initData fills three recycler views and then sets userCenterEvent. A user-info
 * result fills the avatar, name and level and sets isLogin, which lets the avatar and name taps go
 * past the login redirect. A finished upload reaches uploadSuccess, which stores the new URL in
 * mUserInfo and sends it to the view model; the edit result then reloads the avatar from
 * mUserInfo.
 */
package com.rennenex.diduapp.activity.usercenter

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.login.LoginActivity
import com.rennenex.diduapp.activity.usercenter.adapter.UserCenterMineOneAdapter
import com.rennenex.diduapp.activity.usercenter.adapter.UserCenterMineThreeAdapter
import com.rennenex.diduapp.activity.usercenter.adapter.UserCenterMineTwoAdapter
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.activity.usercenter.entity.UserInfoEntity
import com.rennenex.diduapp.activity.usercenter.model.UserCenterViewModel
import com.rennenex.diduapp.activity.web.DiduWebActivity
import com.rennenex.diduapp.common.BaseAlbumFragment
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.AccountInfoManager
import com.rennenex.diduapp.oss.OssUploadEntity
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.load
import com.gyf.immersionbar.ImmersionBar
import kotlinx.android.synthetic.main.fragment_user_center.*

class UserCenterFragment : BaseAlbumFragment() {
    // Created on first use, so the view model is resolved only when initData or initView first
    // touches it.
    private val userCenterViewModel: UserCenterViewModel by lazy {
        getInjectViewModel(UserCenterViewModel::class.java)
    }
    override fun getLayoutRes() = R.layout.fragment_user_center

    // These lists and mUserInfo are lateinit: reading them before the matching SUCCESS result
    // throws UninitializedPropertyAccessException.
    private lateinit var mUserMineOneList: List<UserCenterButtonGroupItem>
    private lateinit var mUserMineTwoList: List<UserCenterButtonGroupItem>
    private lateinit var mUserMineThreeList: List<UserCenterButtonGroupItem>
    private lateinit var mUserInfo: UserInfoEntity
    // Becomes true only once user info loads, and the click handlers redirect to login until then;
    // since the avatar dialog opens only after this, uploadSuccess never sees an unset mUserInfo.
    private var isLogin = false

    override fun initData() {
        // Answers the comma-separated key request made in initView; the result is a map from those
        // keys to button lists.
        userCenterViewModel.userCenterItemResource.observe(this) {
            when (it.status) {
                Status.LOADING -> Logger.INS.d(msg = "LOADING")
                Status.SUCCESS -> {
                    val itemList = it.data
                    val userMineOneList = itemList?.get("user_mine_one")
                    // A missing map or a missing group key throws IllegalStateException with an
                    // empty message, so all three keys must come back.
                    if (itemList == null || userMineOneList == null) error("")
                    mUserMineOneList = userMineOneList
                    mUserMineTwoList = itemList["user_mine_two"] ?: error("")
                    mUserMineThreeList = itemList["user_mine_three"] ?: error("")
                    initUserMineView()
                    // Set only after the three lists are assigned and bound, so whatever observes
                    // userCenterEvent runs after the button groups exist.
                    userCenterViewModel.userCenterEvent.value = true
                }
                Status.ERROR -> Logger.INS.d(msg = "ERROR")
                else -> {}
            }
        }
        userCenterViewModel.userCenterResource.observe(this) {
            when (it.status) {
                Status.LOADING -> Logger.INS.d(msg = "LOADING")
                Status.SUCCESS -> {
                    // A SUCCESS with null data throws NullPointerException here.
                    mUserInfo = it.data!!
                    civ_userCenterAvatar.load(mUserInfo.avatar)
                    // Name fallback order: truename, else the account username, else an edit
                    // prompt; with no account info the name text is left unchanged.
                    if (mUserInfo.truename == "") {
                        val accountInfo = AccountInfoManager.accountInfo
                        if (accountInfo != null) {
                            if (accountInfo.username == "") {
                                tv_userCenterName.text = "点击去编辑"
                            } else {
                                tv_userCenterName.text = accountInfo.username
                            }
                        }
                    } else {
                        tv_userCenterName.text = mUserInfo.truename
                    }
                    // For example, level 3 shows as LEV3.
                    tv_userCenterLevel.text = "LEV${mUserInfo.level}"
                    isLogin = true
                }
                Status.ERROR -> Logger.INS.d(msg = "ERROR")
                else -> {}
            }
        }
        userCenterViewModel.userCenterAvatarEditResource.observe(this) {
            when (it.status) {
                Status.LOADING -> Logger.INS.d(msg = "LOADING")
                Status.SUCCESS -> {
                    // Reloads from mUserInfo.avatar, which uploadSuccess already set to the new
                    // URL before sending the edit event.
                    civ_userCenterAvatar.load(mUserInfo.avatar)
                }
                Status.ERROR -> Logger.INS.d(msg = "ERROR")
                else -> {}
            }
        }
    }

    override fun initView() {
        super.initView()
        // Transparent status bar with light (not dark) icons over the header.
        ImmersionBar.with(this).transparentStatusBar().statusBarDarkFont(false).init()
        // Starts the item load handled in initData; the keys in this string must match the three
        // keys read there.
        userCenterViewModel.userCenterItemEvent.value = "user_mine_one,user_mine_two,user_mine_three"
        civ_userCenterAvatar.setOnClickListener {
            if (!isLogin) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@setOnClickListener
            }
            // The upload type is set before the dialog opens, so the later upload uses the avatar
            // type.
            setOssUploadType("avatar")
            avatarChangeDialog.show(childFragmentManager)
        }
        tv_userCenterName.setOnClickListener {
            if (!isLogin) {
                startActivity(Intent(context, LoginActivity::class.java))
                return@setOnClickListener
            }
            val intent = Intent(requireContext(), DiduWebActivity::class.java)
            // The web page path is relative; DiduWebActivity receives it with a title under these
            // extra keys.
            intent.putExtra("web_url", "/user/info")
            intent.putExtra("title", "基本信息")
            startActivity(intent)
        }
    }

    private fun initUserMineView() {
        // The first group uses four columns, the second three columns, and the third a single
        // vertical list.
        rv_userCenterOneLineGroup.layoutManager = StaggeredGridLayoutManager(
            4,
            StaggeredGridLayoutManager.VERTICAL
        )
        rv_userCenterOneLineGroup.adapter = UserCenterMineOneAdapter(mUserMineOneList)

        rv_userCenterTwoLineGroup.layoutManager = StaggeredGridLayoutManager(
            3,
            StaggeredGridLayoutManager.VERTICAL
        )
        rv_userCenterTwoLineGroup.adapter = UserCenterMineTwoAdapter(mUserMineTwoList)

        rv_userCenterOption.layoutManager = LinearLayoutManager(context)
        rv_userCenterOption.adapter = UserCenterMineThreeAdapter(mUserMineThreeList)
    }

    override fun uploadSuccess(oss: OssUploadEntity) {
        // Joins host, a slash, the object key and the style, with no separator before the style;
        // for host H, key K and style S the URL is H/KS.
        val imageUrl = oss.urlHost + "/" + oss.objectKey + oss.style
        Logger.INS.d("imageUrl", imageUrl)
        // Updated locally first, so the edit observer and any later reload show the new avatar.
        mUserInfo.avatar = imageUrl
        userCenterViewModel.userCenterAvatarEditEvent.value = imageUrl
        civ_userCenterAvatar.load(imageUrl)
    }
}
