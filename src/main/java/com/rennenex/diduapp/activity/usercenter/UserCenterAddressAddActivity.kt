/*
 * Edits one AddressEntity, mAddressInfo, parsed from the "addressInfo" extra. initView fills the
 * fields from it, and the map screen replaces its place part. The save button copies the three
 * typed fields back into it before handing it to userCenterAddressAddEvent. When
 * userCenterAddressAddResource reports success, the screen returns RESULT_OK and closes; errors
 * show as a toast. initData must run first, since initView reads mAddressInfo.
 */
package com.rennenex.diduapp.activity.usercenter

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.AddressLocationForGDMapActivity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.address.model.AddressViewModel
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.common.initTitleBar
import com.rennenex.diduapp.util.toast
import com.google.gson.Gson

/**
 * 新增或编辑常用地址：地点在地图页选取，联系人、电话和门牌号在本页填写
 */
class UserCenterAddressAddActivity : BaseActivity() {
    private val addressViewModel by lazy { getInjectViewModel(AddressViewModel::class.java) }

    private lateinit var mAddressInfo: AddressEntity

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_usercenter_address_add)
        initData()
        initView()
    }

    private fun initData() {
        // The "addressInfo" extra is required: an empty entity adds, a saved one (with id) is edited.
        mAddressInfo = Gson().fromJson(intent.getStringExtra("addressInfo"), AddressEntity::class.java)

        addressViewModel.userCenterAddressAddResource.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // RESULT_OK carries no data, so the caller learns only that a save happened.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
                Status.ERROR -> toast(it.throwable?.message ?: "")
                Status.LOADING -> {}
            }
        })
    }

    private fun initView() {
        findViewById<LinearLayout>(R.id.llTitleBar).initTitleBar(this, true, if (mAddressInfo.id == "") "新增地址" else "编辑地址")
        findViewById<EditText>(R.id.et_userCenterAddressAddName).setText(mAddressInfo.consignee)
        findViewById<EditText>(R.id.et_userCenterAddressAddPhone).setText(mAddressInfo.mobile)
        findViewById<EditText>(R.id.et_userCenterAddressAddHouseNum).setText(mAddressInfo.housenum)
        showPlace()

        // 地图选点：还没有地点时为新增(211)，已有坐标时从该点开始(212)
        findViewById<LinearLayout>(R.id.ll_btn_userCenterAddressAddPlace).setOnClickListener {
            // The same value serves as both request_type and request code, which is why
            // onActivityResult accepts either code.
            val requestType = if (mAddressInfo.lat == "") DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM1 else DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM2
            val intent = Intent(this, AddressLocationForGDMapActivity::class.java)
            intent.putExtra("request_type", requestType)
            // The whole current entity goes to the map screen, so an existing address can start
            // from its saved coordinates.
            intent.putExtra("addressInfo", Gson().toJson(mAddressInfo))
            startActivityForResult(intent, requestType)
        }

        // 保存
        findViewById<Button>(R.id.btn_userCenterAddressAddSave).setOnClickListener {
            // The map result replaces the whole entity, so until this point the typed contact,
            // phone and house number live only in the edit fields.
            mAddressInfo.consignee = findViewById<EditText>(R.id.et_userCenterAddressAddName).text.toString().trim()
            mAddressInfo.mobile = findViewById<EditText>(R.id.et_userCenterAddressAddPhone).text.toString().trim()
            // The same phone fills both mobile and tel, as on the map screen.
            mAddressInfo.tel = mAddressInfo.mobile
            mAddressInfo.housenum = findViewById<EditText>(R.id.et_userCenterAddressAddHouseNum).text.toString().trim()
            // The fields are not checked here; empty values are sent as they are.
            addressViewModel.userCenterAddressAddEvent.value = mAddressInfo
        }
    }

    private fun showPlace() {
        // An empty signbuilding means no place has been picked yet, so the prompt is shown.
        // Otherwise the building name appears, with the full address below it.
        findViewById<TextView>(R.id.tv_userCenterAddressAddPlaceName).text =
            if (mAddressInfo.signbuilding == "") "点击选择地址" else mAddressInfo.signbuilding
        findViewById<TextView>(R.id.tv_userCenterAddressAddPlaceDetail).text = mAddressInfo.address
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled map pick leaves the current place unchanged.
        if ((requestCode == DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM1 || requestCode == DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM2) && resultCode == Activity.RESULT_OK) {
            // The map screen returns the place; the id stays this address's own, and contact,
            // phone and house number are read from this screen when saving.
            val place = Gson().fromJson(data?.getStringExtra("addressInfo"), AddressEntity::class.java)
            place.id = mAddressInfo.id
            // Every other field now comes from the map result. The text fields are not refilled,
            // so what the user typed stays on screen.
            mAddressInfo = place
            showPlace()
        }
    }
}
