/*
 * Shows the user's saved common addresses in a list and lets them add, edit or delete one. Setting
 * addressCommonEvent to true asks the view model for the list, and each successful
 * addressCommonResource result rebuilds the list, the adapter and the empty-state view. A delete
 * posts the item's id to userCenterAddressDelEvent, and a successful delete asks for the list
 * again. Add and edit both open UserCenterAddressAddActivity for a result, and an OK result from
 * it also asks for the list again.
 */
package com.rennenex.diduapp.activity.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.address.model.AddressViewModel
import com.rennenex.diduapp.activity.usercenter.adapter.UserCenterAddressAdapter
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.util.common.initTitleBar
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_usercenter_address.*

class UserCenterAddressActivity: BaseActivity() {
    // Created lazily on first use, which happens in initData during onCreate, after
    // setContentView.
    private val addressViewModel by lazy { getInjectViewModel(AddressViewModel::class.java) }

    private lateinit var mAddressAdapter: UserCenterAddressAdapter
    // Set only in the SUCCESS branch, so reading it before the first list arrives throws; this is
    // why onActivityResult checks isInitialized before calling hasData.
    private lateinit var mAddressList: List<AddressEntity>

    // Index of the row whose delete is pending; -1 means no delete is pending, and both SUCCESS
    // and ERROR put it back to -1.
    private var mDeletePosition=-1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_address)

        // 数据设置
        initData()

        // 页面初始化
        initView()
    }

    private fun initData() {
        // Every SUCCESS replaces mAddressList and builds a new adapter from it, so the positions
        // that the callbacks receive index the same list the adapter shows.
        addressViewModel.addressCommonResource.observe(this, Observer {resource ->
            when(resource.status) {
                Status.SUCCESS -> {
                    mAddressList = resource.data!!

                    hasData()

                    // 常用地址列表
                    mAddressAdapter = UserCenterAddressAdapter(mAddressList)
                    rv_userCenterAddress.layoutManager = LinearLayoutManager(this)
                    rv_userCenterAddress.adapter = mAddressAdapter

                    mAddressAdapter.setItemListener {
                        onItemEditFun { position ->
                            val intent = Intent(this@UserCenterAddressActivity, UserCenterAddressAddActivity::class.java)
                            // The chosen entry is sent as Gson JSON together with its index; for
                            // example, tapping the third row sends position 2.
                            intent.putExtra("addressInfo", Gson().toJson(mAddressList[position]))
                            intent.putExtra("position", position)
                            startActivityForResult(intent, DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER)
                        }

                        // The list is not changed locally here; the row only goes away when the
                        // refetch after a successful delete brings a new list.
                        onItemDeleteFun { position ->
                            addressViewModel.userCenterAddressDelEvent.value = mAddressList[position].id
                            mDeletePosition = position
                        }
                    }
                }
                Status.ERROR -> {
                    Logger.INS.d(msg = "ERROR")
                }
                Status.LOADING -> {
                    Logger.INS.d(msg = "LOADING")
                }
            }
        })

        addressViewModel.userCenterAddressDelResource.observe(this, Observer { resource ->
            when(resource.status) {
                Status.SUCCESS -> {
                    // 刷新列表
                    addressViewModel.addressCommonEvent.value = true

                    mDeletePosition = -1
                }
                Status.ERROR -> {
                    mDeletePosition = -1
                    // A toast is shown only when the throwable and its message are both present;
                    // otherwise the failure shows nothing.
                    resource.throwable?.message?.let { ToastUtil.show(this, it) }
                }
                Status.LOADING -> {
                    Logger.INS.d(msg = "LOADING")
                }
            }
        })
    }

    private fun initView() {
        // 标题栏
        llTitleBar.initTitleBar(this, true, "常用地址")

        // 地址获取
        addressViewModel.addressCommonEvent.value = true

        // 新建地址
        btn_userCenterAddressAdd.setOnClickListener {
            val intent = Intent(this@UserCenterAddressActivity, UserCenterAddressAddActivity::class.java)
            // A new address is sent as an empty AddressEntity with position -1, while an edit
            // sends an index of 0 or more.
            intent.putExtra("addressInfo", Gson().toJson(AddressEntity()))
            intent.putExtra("position", -1)
            startActivityForResult(intent, DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER)
        }
    }

    internal fun hasData() {
        // An empty list hides the RecyclerView and shows only the no-data image; any other size
        // does the reverse.
        if (mAddressList.size == 0) {
            rv_userCenterAddress.visibility = View.GONE
            iv_userCenterAddressNoData.visibility = View.VISIBLE
        } else {
            iv_userCenterAddressNoData.visibility = View.GONE
            rv_userCenterAddress.visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only an OK result for this request code asks for the list again; a cancelled return
        // leaves the list unchanged.
        if (requestCode == DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER && resultCode == Activity.RESULT_OK) {
            // 地址获取：从添加页回到这里刷新一下列表
            addressViewModel.addressCommonEvent.value = true

            // Before the first list has come, there is nothing to show yet.
            if (::mAddressList.isInitialized) hasData()
        }
    }
}
