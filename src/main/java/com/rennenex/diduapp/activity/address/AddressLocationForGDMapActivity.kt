/*
 * Shows an AMap map screen where the user picks or edits a delivery address and returns it to the
 * caller as JSON. The request type read from the intent decides which panels show and whether the
 * map starts on a given address or on the device location. When a camera move ends, the map centre
 * is reverse-geocoded, and the result fills the shared mAddressInfo and the on-screen fields. The
 * search box, the history and common address lists, the city picker and the contacts picker also
 * write into that same object. The confirm button copies the edited text back into it and returns
 * it with the list position.
 */
package com.rennenex.diduapp.activity.address

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Color
import android.os.Bundle
import android.provider.ContactsContract
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.widget.SearchView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.amap.api.maps.AMap
import com.amap.api.maps.AMapOptions
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.MapView
import com.amap.api.maps.UiSettings
import com.amap.api.maps.model.BitmapDescriptorFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.amap.api.maps.model.Marker
import com.amap.api.maps.model.MarkerOptions
import com.amap.api.maps.model.MyLocationStyle
import com.amap.api.maps.model.animation.Animation
import com.amap.api.maps.model.animation.ScaleAnimation
import com.amap.api.services.core.LatLonPoint
import com.amap.api.services.geocoder.GeocodeResult
import com.amap.api.services.geocoder.GeocodeSearch
import com.amap.api.services.geocoder.RegeocodeAddress
import com.amap.api.services.geocoder.RegeocodeQuery
import com.amap.api.services.geocoder.RegeocodeResult
import com.amap.api.services.help.Inputtips
import com.amap.api.services.help.InputtipsQuery
import com.amap.api.services.help.Tip
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.adapter.AddressCommonAdapter
import com.rennenex.diduapp.activity.address.adapter.AddressHistoryAdapter
import com.rennenex.diduapp.activity.address.adapter.PoisTipsAdapter
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.address.model.AddressViewModel
import com.rennenex.diduapp.activity.usercenter.UserCenterAddressAddActivity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.util.AMapToastUtil
import com.rennenex.diduapp.util.common.FormatUtil
import com.rennenex.diduapp.util.common.ToastUtil
import com.google.gson.Gson
import kotlinx.android.synthetic.main.activity_address_location_for_gd_map.*

import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Acts as its own listener for camera moves, marker taps, reverse geocoding, search-box text and
 * input-tip results, so all callbacks share the same fields.
 */
class AddressLocationForGDMapActivity : BaseActivity(), AMap.OnCameraChangeListener,
    AMap.OnMarkerClickListener, GeocodeSearch.OnGeocodeSearchListener,
    SearchView.OnQueryTextListener, Inputtips.InputtipsListener {

    /**
     * Only read here: when true and no address is preset, the device's own location is turned on
     * at start-up.
     */
    private var mMapLocationLockStatus = true
    private lateinit var mMapView: MapView
    private lateinit var mGeocodeSearch: GeocodeSearch
    lateinit var aMap: AMap
    private lateinit var myUiSetting: UiSettings
    private lateinit var myLocationStyle: MyLocationStyle

    private var mDoorNumber: String? = null
    /**
     * The address being built; every callback and click handler writes into this one object, and
     * returnAddress serialises it.
     */
    lateinit var mAddressInfo: AddressEntity
    lateinit var mAddressList: List<AddressEntity>


    /**
     * Mirrors the search view's focus, set by the focus listener in initView; onGetInputtips uses
     * it to decide between listing tips and jumping the map to the first tip.
     */
    private var mSearchViewFocusStatus: Boolean = false
    lateinit var mAddressHistoryAdapter: AddressHistoryAdapter
    lateinit var mAddressCommonAdapter: AddressCommonAdapter
    private lateinit var mPoisTipsAdapter: PoisTipsAdapter
    /**
     * Reassigned to a new list on every successful tip result, so the adapter is rebuilt to point
     * at the new list.
     */
    lateinit var mCurrentTipList: MutableList<Tip>
    /**
     * City name sent with every input-tip query, which is limited to this city; it changes only
     * through setCurrentAddressLocation.
     */
    private var mCurrentAddressLocation = "上海市"

    /**
     *  页面请求类型
     *
     *  201：地址列表 202：带值定位 211：新增地址 212：编辑地址
     **/
    private var mType = DiDuConstant.REQUEST_ADDRESS_FOR_ORDER_ITEM1

    /**
     *  地图定位的“方式”
     */
    // 上下左右拖动定位（上级操作位移地图，经纬度改变）
    var mLocalSelectionType = DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE0

    // 被编辑地址在列表中的位置，随结果一并返回
    private var mPosition = -1
    /**
     * Created lazily on first use, so history or common loading during dealWithExtra is what first
     * builds the view model.
     */
    private val addressViewModel: AddressViewModel by lazy {
        getInjectViewModel(AddressViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 键盘弹出时平移页面
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The layout must be set before dealWithExtra, because the request-type branches change
        // view visibility and can start the history load.
        setContentView(R.layout.activity_address_location_for_gd_map)
        // Must run before initView, since initView reads mType and, for preset types,
        // mAddressInfo's coordinates.
        dealWithExtra()
        initView(savedInstanceState)
    }

    private fun dealWithExtra() {
        // Defaults to the order address-list type when the caller passes no request_type.
        mType = intent.getIntExtra("request_type", DiDuConstant.REQUEST_ADDRESS_FOR_ORDER_ITEM1)
        when (mType) {
            // 地址列表，创建地图页面完成之后获取地址列表
            DiDuConstant.REQUEST_ADDRESS_FOR_ORDER_ITEM1 -> {
                // The list panel is shown and history is requested at once, so the user starts on
                // the candidate list rather than the map confirmation panel.
                showAddressListPage()
                mPosition = intent.getIntExtra("position", -1)
                mAddressInfo = Gson().fromJson(
                    intent.getStringExtra("addressInfo"),
                    AddressEntity::class.java
                )
                getAddressHistory()
            }
            // 地址定位，页面完成之后，启动页面加载
            DiDuConstant.REQUEST_ADDRESS_FOR_ORDER_ITEM2 -> {
                // A preset order address goes straight to the confirmation panel, with its stored
                // name, house number and contact filled in.
                hideAddressListPage()
                mPosition = intent.getIntExtra("position", -1)
                mAddressInfo = Gson().fromJson(
                    intent.getStringExtra("addressInfo"),
                    AddressEntity::class.java
                )
                setAddressInfo2View()
            }
            DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM1 -> {
                hideAddressListPage()
                // Both user-center types hide the extra info box; this one starts from an empty
                // AddressEntity, so every field comes from the map.
                ll_addressOtherInfoBox.visibility = View.GONE
                mAddressInfo = AddressEntity()
            }
            DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM2 -> {
                hideAddressListPage()
                ll_addressOtherInfoBox.visibility = View.GONE
                // Unlike the order types, mPosition is not read here, so returnAddress sends back
                // -1.
                mAddressInfo = Gson().fromJson(
                    intent.getStringExtra("addressInfo"),
                    AddressEntity::class.java
                )
            }
        }
    }


    private fun initView(savedInstanceState: Bundle?) {
        // Called with the current value, so it takes the same-city branch and only writes the
        // default city onto both city buttons.
        setCurrentAddressLocation(mCurrentAddressLocation)
        // True for the two types that carry an existing address; the map then opens centred on its
        // lat and lot strings, which must parse as doubles.
        val viewOptionFlag = mType == DiDuConstant.REQUEST_ADDRESS_FOR_ORDER_ITEM2 || mType == DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM2
        mMapView = if (viewOptionFlag) {
            Log.d("log_testAddress", "带值定位")
            // Marks the first reverse-geocode after start-up as one that must keep the incoming
            // address name and description.
            mLocalSelectionType = DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE3
            val mapOptions = AMapOptions()
            mapOptions.camera(
                CameraPosition(
                    LatLng(
                        mAddressInfo.lat.toDouble(),
                        mAddressInfo.lot.toDouble()
                    ), 17f, 0f, 0f
                )
            )
            MapView(this, mapOptions)
        } else {
            MapView(this)
        }
        // MapView needs its onCreate forwarded before its map is used; the other lifecycle methods
        // at the end of the class forward the rest.
        mMapView.onCreate(savedInstanceState)
        ll_mapGDBox.addView(mMapView, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
        // Zooming to 18 right after creation also overrides the zoom of 17 set in the preset
        // camera options.
        aMap = mMapView.map
        // 地图缩放级别 18
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18f))
        // 监听地图视角移动
        aMap.setOnCameraChangeListener(this)

        // 定位蓝点样式
        myLocationStyle = MyLocationStyle()
        // Location is turned on only when no address was preset; locating once moves the centre,
        // which ends in onCameraChangeFinish and a reverse-geocode of the device position.
        if (!viewOptionFlag && mMapLocationLockStatus) {
            // 连续定位间隔
            myLocationStyle.interval(200)
            // 定位一次，并将视角移动到地图中心点
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE)
            // 精度圈边框透明
            myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0))
            // 精度圈填充透明
            myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0))
            // 将自定义的 myLocationStyle 对象添加到地图上
            aMap.setMyLocationStyle(myLocationStyle)
            aMap.isMyLocationEnabled = true
        }

        // 配置默认 UI 样式
        myUiSetting = aMap.uiSettings
        // 地图旋转手势失能
        myUiSetting.isRotateGesturesEnabled = false
        // 地图倾斜手势失能
        myUiSetting.isTiltGesturesEnabled = false

        // The geocoder reports back to onRegeocodeSearched; one instance serves every camera-move
        // query.
        mGeocodeSearch = GeocodeSearch(this)
        mGeocodeSearch.setOnGeocodeSearchListener(this)
        mCurrentTipList = mutableListOf()
        // An adapter exists from the start, so onQueryTextChange can call notifyDataSetChanged
        // before any tip result has arrived.
        mPoisTipsAdapter = PoisTipsAdapter(mCurrentTipList)

        sv_addressSearchPois.setOnQueryTextListener(this)
        // Gaining focus opens the list panel; losing focus, including the clearFocus in
        // onQueryTextSubmit, switches onGetInputtips to the jump-to-first-tip branch.
        sv_addressSearchPois.setOnQueryTextFocusChangeListener { _, hasFocus ->
            mSearchViewFocusStatus = hasFocus
            if (hasFocus) {
                showAddressListPage()
            }
        }
        /*include_addressCityLocationButton   跳转城市页面*/
        include_addressCityLocationButton1.setOnClickListener {
            val intent = Intent(this, AddressCityActivity::class.java)
            startActivityForResult(intent, DiDuConstant.REQUEST_ADDRESS_CITY_FOR_ADDRESS)
        }
        include_addressCityLocationButton2.setOnClickListener {
            val intent = Intent(this, AddressCityActivity::class.java)
            startActivityForResult(intent, DiDuConstant.REQUEST_ADDRESS_CITY_FOR_ADDRESS)
        }

        iv_btn_address_list.setOnClickListener {
            val intent = Intent()
            // Picks a single phone entry from the contacts; the chosen row is read in
            // onActivityResult under REQUEST_ADDRESS_BOOK.
            intent.action = Intent.ACTION_PICK
            intent.type = "vnd.android.cursor.dir/phone_v2"
            startActivityForResult(intent, DiDuConstant.REQUEST_ADDRESS_BOOK)
        }
        // 地址选择（显示列表页面）
        tv_addressName.setOnClickListener {
            showAddressListPage()
            val poisText = sv_addressSearchPois.query.toString()
            // History is reloaded only when the search box is blank or whitespace; with a query
            // present the toast shows instead.
            if (poisText.trim() == "") {
                getAddressHistory()
            } else {
                ToastUtil.show(this, "没法加载历史地址")
            }
        }
        // 取消
        tv_btn_addressCancelListPage.setOnClickListener {
            hideAddressListPage()
        }

        // 构造返回地址，并返回相应的信息到页面，主要包括经纬度，地址描述，门牌号码
        bt_confirm_address_info.setOnClickListener {
            // The trimmed phone text goes into both mobile and tel.
            mAddressInfo.housenum = et_addressDetail.text.toString().trim()
            mAddressInfo.mobile = et_addressConsigneePhone.text.toString().trim()
            mAddressInfo.tel = et_addressConsigneePhone.text.toString().trim()
            mAddressInfo.consignee = et_addressConsigneeName.text.toString().trim()
            // User-center requests return without checks; order requests return only when the
            // geocoded address description is not an empty string.
            if (mType == DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM1 || mType == DiDuConstant.REQUEST_ADDRESS_FOR_USER_CENTER_ITEM2) {
                returnAddress()
                finish()
            } else {
                if (mAddressInfo.address == "") {
                    ToastUtil.show(this, "楼层及门牌号必填")
                } else {
                    returnAddress()
                    finish()
                }
            }

        }
        // 历史地址
        ll_addressHistoryOption.setOnClickListener {
            // The close button and the add-common button share one slot; each tab shows its own
            // one.
            ll_btn_addressAddCommon.visibility = View.GONE
            ll_btn_addressCloseListBox.visibility = View.VISIBLE
            getAddressHistory()
        }
        // 常用地址
        ll_addressCommonOption.setOnClickListener {
            ll_btn_addressCloseListBox.visibility = View.GONE
            ll_btn_addressAddCommon.visibility = View.VISIBLE
            getAddressCommon()
        }
        // 关闭列表页面
        ll_btn_addressCloseListBox.setOnClickListener {
            hideAddressListPage()
        }
        // 新建地址
        ll_btn_addressAddCommon.setOnClickListener {
            val intentUserCenterAddressAddActivity =
                Intent(this, UserCenterAddressAddActivity::class.java)
            intentUserCenterAddressAddActivity.putExtra("position", -1)
            // An empty AddressEntity with position -1 opens the add screen for a new entry; its
            // result only triggers a reload of common addresses.
            intentUserCenterAddressAddActivity.putExtra("addressInfo", Gson().toJson(AddressEntity()))
            startActivityForResult(intentUserCenterAddressAddActivity, DiDuConstant.REQUEST_ADDRESS_FOR_MAP)
        }

        iv_addressActivityReturn.setOnClickListener {
            finish()
        }

        rv_addressCommonAndHistory.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //recyclerView ：当前滚动的view，newState：滚动的状态
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change in either list hides the soft keyboard, so the keyboard
                // does not cover the list while the user browses.
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this@AddressLocationForGDMapActivity.window.decorView.windowToken,0)
            }
        })
        rv_addressPoisTips.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            //recyclerView ：当前滚动的view，newState：滚动的状态
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                inputManager.hideSoftInputFromWindow(this@AddressLocationForGDMapActivity.window.decorView.windowToken,0)
            }
        })
    }


    /**
     * 将输入流读成字节数组
     */
    @Throws(IOException::class)
    private fun InputStreamToByte(`is`: InputStream): ByteArray {
        // Copies one byte at a time until read returns -1, then returns the collected bytes and
        // closes the buffer; the input stream itself is left open.
        val bytestream = ByteArrayOutputStream()
        var ch: Int
        while (`is`.read().also { ch = it } != -1) {
            bytestream.write(ch)
        }
        val imgdata = bytestream.toByteArray()
        bytestream.close()
        return imgdata
    }

    /**
     * 隐藏输入和候选地址，显示地址确认信息
     */
    fun hideAddressListPage() {
        // The two panels are mutually exclusive, and showAddressListPage sets them the opposite
        // way.
        ll_addressCandidatesBox.visibility = View.GONE
        ll_addressConfirmBox.visibility = View.VISIBLE
    }

    /**
     * 显示输入和候选地址，隐藏地址确认信息
     */
    private fun showAddressListPage() {
        ll_addressConfirmBox.visibility = View.GONE
        ll_addressCandidatesBox.visibility = View.VISIBLE
    }


    /**
     * 确认地址编码
     */
    private fun setAddressCode(code: String?) {
        // Codes of six characters or more give the province and city by keeping the first two or
        // four characters and padding with zeros: "123456" gives province "120000", city "123400"
        // and district "123456"; shorter or null codes leave the fields unchanged.
        if (code != null) {
            if (code.length > 5) {
                mAddressInfo.country = "0"
                mAddressInfo.province = code.substring(0, 2) + "0000"
                mAddressInfo.city = code.substring(0, 4) + "00"
                mAddressInfo.district = code
            }
        }
    }

    private fun setAddressName(recode: RegeocodeAddress) {
        // Takes the first non-empty name from the most specific place to the least specific:
        // building, neighbourhood, first POI title, first AOI name, township, district, city,
        // province, then country; POIs and AOIs are present because the query asks for all
        // extensions.
        if (recode.building != "") {
            mAddressInfo.signbuilding = recode.building
        } else if (recode.neighborhood != "") {
            mAddressInfo.signbuilding = recode.neighborhood
        } else if (recode.pois.size > 0 && recode.pois[0].title != "") {
            mAddressInfo.signbuilding = recode.pois[0].title
        } else if (recode.aois.size > 0 && recode.aois[0].aoiName != "") {
            mAddressInfo.signbuilding = recode.aois[0].aoiName
        } else if (recode.township != "") {
            mAddressInfo.signbuilding = recode.township
        } else if (recode.district != "") {
            mAddressInfo.signbuilding = recode.district
        } else if (recode.city != "") {
            mAddressInfo.signbuilding = recode.city
        } else if (recode.province != "") {
            mAddressInfo.signbuilding = recode.province
        } else if (recode.country != "") {
            mAddressInfo.signbuilding = recode.country
        } else {
            // Only when every level is empty does it fall back to a fixed label and warn the user.
            mAddressInfo.signbuilding = "当前位置"
            ToastUtil.show(this, "当前位置已超出示例出行运营范围！")
        }
    }


    private fun setAddressInfo2View() {
        // Fills the visible fields from mAddressInfo; it is called after each reverse-geocode,
        // after a contact is picked, and for preset order addresses.
        tv_addressName.text = mAddressInfo.signbuilding
        et_addressDetail.setText(mAddressInfo.housenum)
        et_addressConsigneeName.setText(mAddressInfo.consignee)
        et_addressConsigneePhone.setText(mAddressInfo.mobile)
    }

    // 判断字符串是否为 null 或空白
    private fun isEmptyOrNullString(string: String?): Boolean {
        return string == null || string.trim().isEmpty()
    }

    private fun setMarker(position: LatLng, moveStatus: Boolean = true) {
        // Callers pass false when the camera is already at the position, as in
        // onCameraChangeFinish; moving it again would raise another camera-change callback.
        if (moveStatus) {
            aMap.moveCamera(
                CameraUpdateFactory.newCameraPosition(
                    CameraPosition(
                        position,
                        18f,
                        0f,
                        0f
                    )
                )
            )
        }
        // The marker's coordinates are written into the address here, before reverse-geocoding
        // fills the names.
        mAddressInfo.lot = FormatUtil.getPointAfterSixNumber(position.longitude.toString())
        mAddressInfo.lat = FormatUtil.getPointAfterSixNumber(position.latitude.toString())
        val markerOptions = MarkerOptions()
        markerOptions.position(position)
        val markerView = LayoutInflater.from(this)
            .inflate(R.layout.item_address_image_map_marker1, null)
        markerOptions.icon(BitmapDescriptorFactory.fromView(markerView))
        // Clearing the map first keeps exactly one marker on screen; the new marker then grows
        // from one to two times its size over 500 ms.
        aMap.clear()
        val marker = aMap.addMarker(markerOptions)
        val animation: Animation = ScaleAnimation(1f, 2f, 1f, 2f)
        animation.setDuration(500)
        marker.setAnimation(animation)
        marker.startAnimation()
    }

    fun setAddressAndLocation(address: AddressEntity) {
        // The marker is placed before mAddressInfo is replaced, so the lat and lot it writes go
        // into the old object, while the new one keeps its own values.
        setMarker(LatLng(address.lat.toDouble(), address.lot.toDouble()))
        mAddressInfo = address
        hideAddressListPage()
    }

    // 标注点击事件直接消费
    override fun onMarkerClick(marker: Marker?): Boolean {
        return true
    }

    override fun onGetInputtips(tipList: MutableList<Tip>?, rCode: Int) {
        if (rCode == 1000) {// 正确返回
            // 重置提示列表
            mCurrentTipList = mutableListOf()
            // Only tips that carry a point are kept, since the no-focus branch moves the camera to
            // the first tip's coordinates.
            for (tip in tipList!!) {
                if (tip?.point != null) {
                    mCurrentTipList.add(tip)
                }
            }
            // The four branches cover focus by empty result: focused shows the list or the no-data
            // view; unfocused jumps the map to the first tip or shows a toast.
            if (mSearchViewFocusStatus && mCurrentTipList.size > 0) {
                rv_addressPoisTipsNoData.visibility = View.GONE
                rv_addressPoisTips.visibility = View.VISIBLE
                // A new adapter is built each time because mCurrentTipList was just replaced with
                // a new list.
                mPoisTipsAdapter = PoisTipsAdapter(mCurrentTipList)
                rv_addressPoisTips.layoutManager = LinearLayoutManager(this)
                rv_addressPoisTips.adapter = mPoisTipsAdapter
                mPoisTipsAdapter.setItemListener(AddressPoisTipsListener(this))
            } else if (mSearchViewFocusStatus && mCurrentTipList.size == 0) {
                rv_addressPoisTipsNoData.visibility = View.VISIBLE
                rv_addressPoisTips.visibility = View.GONE
            } else if (!mSearchViewFocusStatus && mCurrentTipList.size > 0) {
                hideAddressListPage()
                // The jump only moves the camera; the address itself is then filled by
                // onCameraChangeFinish and the reverse-geocode it starts.
                aMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            LatLng(
                                mCurrentTipList.get(0).point.latitude,
                                mCurrentTipList.get(0).point.longitude
                            ), 18F, 0F, 0F
                        )
                    )
                )
            } else if (!mSearchViewFocusStatus && mCurrentTipList.size == 0) {
                ToastUtil.show(this, "未查询到相关地址")
            }
        } else {
            // Any code other than 1000 is passed to AMapToastUtil to show the error to the user.
            AMapToastUtil.show(this, rCode)
        }
    }

    // 地址选择框上输入提示内容
    override fun onQueryTextSubmit(query: String?): Boolean {
        // Blank queries send no request, but focus is still cleared, so the tip result of a
        // non-blank query arrives with focus off and moves the map.
        if (!isEmptyOrNullString(query)) {
            val inputTipsQuery = InputtipsQuery(query, mCurrentAddressLocation).apply {
                cityLimit = true
            }
            val inputTips = Inputtips(this, inputTipsQuery).apply {
                setInputtipsListener(this@AddressLocationForGDMapActivity)
            }
            inputTips.requestInputtipsAsyn()
        }
        sv_addressSearchPois.clearFocus()
        // Returning false leaves the default SearchView handling active as well.
        return false
    }

    override fun onQueryTextChange(newText: String?): Boolean {
        if (!isEmptyOrNullString(newText)) {
            // Every non-blank keystroke starts a new asynchronous tip request for the current
            // city, and the tip panel replaces the history and common panel.
            val inputTipsQuery = InputtipsQuery(newText, mCurrentAddressLocation).apply {
                cityLimit = true
            }
            val inputTips = Inputtips(this, inputTipsQuery).apply {
                setInputtipsListener(this@AddressLocationForGDMapActivity)
            }
            inputTips.requestInputtipsAsyn()
            ll_addressHistoryAndCommonBox.visibility = View.GONE
            ll_addressPoisTipsBox.visibility = View.VISIBLE
        } else {
            ll_addressHistoryAndCommonBox.visibility = View.VISIBLE
            ll_addressPoisTipsBox.visibility = View.GONE
            // Clearing and notifying empties the list the tip adapter shows, and the history tab
            // is loaded again.
            mCurrentTipList.clear()
            mPoisTipsAdapter.notifyDataSetChanged()
            getAddressHistory()
        }
        return false
    }

    /**
     * Forward geocoding is not used; only reverse results are handled.
     */
    override fun onGeocodeSearched(result: GeocodeResult?, rCode: Int) {

    }
    /**
     * 地图视角移动中
     */
    override fun onCameraChange(position: CameraPosition?) {
        Log.d("log_test", "地图中心点改变中-------------------onCameraChange")
    }

    /**
     * 地图视角移动结束：对中心点做逆地理编码，并重新放置标注
     */
    override fun onCameraChangeFinish(position: CameraPosition?) {
        Log.d("log_test", "地图中心点改变结束-------------------onCameraChangeFinish")
        // 对中心点经纬度发送到Geo逆地址解析之后返回相关address信息
        val latLonPoint =
            LatLonPoint(position!!.target.latitude, position.target.longitude)
        // The query covers a radius of 100 around the centre, and the all extensions add the POI
        // and AOI data that setAddressName reads.
        val query = RegeocodeQuery(latLonPoint, 100f, GeocodeSearch.AMAP)
        query.extensions = "all"
        mGeocodeSearch.getFromLocationAsyn(query)
        // 地图页面显示标注图片
        setMarker(position.target, false)
    }

    /**
     * 逆地理编码结果回调，填充地址信息
     */
    override fun onRegeocodeSearched(result: RegeocodeResult?, resultCode: Int) {
        // Failed lookups change nothing, so the fields keep their last successful values.
        if (resultCode == 1000) { // 成功
            // Administrative codes and names are always refreshed; whether the display name and
            // description change depends on mLocalSelectionType.
            setAddressCode(result!!.regeocodeAddress.adCode)
            mAddressInfo.countryname = result.regeocodeAddress.country
            mAddressInfo.provincename = result.regeocodeAddress.province
            mAddressInfo.cityname = result.regeocodeAddress.city
            mAddressInfo.districtname = result.regeocodeAddress.district
            mAddressInfo.townname = result.regeocodeAddress.township
            mAddressInfo.town = result.regeocodeAddress.towncode
            // Types 1, 2 and 3 are one-shot: they keep the current name and description for this
            // result and reset to type 0, so later drags overwrite them; type 1 also clears the
            // house number.
            when (mLocalSelectionType) {
                DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE0 -> {
                    setAddressName(result.regeocodeAddress)
                    mAddressInfo.address = result.regeocodeAddress.formatAddress
                }
                DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE1 -> {
                    mLocalSelectionType = DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE0
                    mAddressInfo.housenum = ""
                }
                DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE2 -> {
                    mLocalSelectionType = DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE0
                }
                DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE3 -> {
                    mLocalSelectionType = DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE0
                }
                else -> {
                    setAddressName(result.regeocodeAddress)
                    mAddressInfo.address = result.regeocodeAddress.formatAddress
                }
            }
            // Runs for every branch, so the house number cleared by type 1 also disappears from
            // the text field.
            setAddressInfo2View()
        }
    }

    /* 加载历史地址 */
    private fun getAddressHistory() {
        // Colours the history tab as selected and the common tab as unselected, and moves the
        // underline to history.
        tv_addressHistoryText.setTextColor(Color.parseColor("#F34105"))
        tv_addressCommonText.setTextColor(Color.parseColor("#9E9EA6"))
        v_addressHistoryOptionLine.visibility = View.VISIBLE
        v_addressCommonOptionLine.visibility = View.INVISIBLE
        // Setting the event tells the view model to load history, and the observer added next
        // receives the resource; each call adds another observer.
        addressViewModel.addressHistoryEvent.value = true
        addressViewModel.addressHistoryResource.observe(
            this,
            AddressHistoryObserver(this)
        )
    }

    /* 加载常用地址 */
    private fun getAddressCommon() {
        tv_addressHistoryText.setTextColor(Color.parseColor("#9E9EA6"))
        tv_addressCommonText.setTextColor(Color.parseColor("#F34105"))
        v_addressHistoryOptionLine.visibility = View.INVISIBLE
        v_addressCommonOptionLine.visibility = View.VISIBLE
        // Same flow as getAddressHistory, with the colours and underline swapped to the common
        // tab.
        addressViewModel.addressCommonEvent.value = true
        addressViewModel.addressCommonResource.observe(
            this,
            AddressCommonObserver(this)
        )

    }


    /**
     * 根据地址列表是否为空切换无数据提示
     */
    fun isHasAddressData() {
        // mAddressList must have been assigned before this is called; an empty list shows the
        // no-data view in place of the recycler.
        if (mAddressList.size > 0) {
            ll_commonNoData.visibility = View.GONE
            rv_addressCommonAndHistory.visibility = View.VISIBLE
        } else {
            ll_commonNoData.visibility = View.VISIBLE
            rv_addressCommonAndHistory.visibility = View.GONE
        }
    }


    /**
     * 将选中的地址作为结果返回
     */
    private fun returnAddress() {
        val intent = Intent()
        val gson = Gson()
        // The caller reads the addressInfo JSON and the position back; position stays -1 unless
        // the intent supplied one.
        intent.putExtra("addressInfo", gson.toJson(mAddressInfo))
        intent.putExtra("position", mPosition)
        setResult(RESULT_OK, intent)
    }

    /*返回此时选择的城市名字到当前页面*/
    private fun setCurrentAddressLocation(cityName: String?) {
        val include_addressCityLocationButton_name1 =
            include_addressCityLocationButton1.findViewById<TextView>(
                R.id.tv_addressCityLocationName
            )
        val include_addressCityLocationButton_name2 =
            include_addressCityLocationButton2.findViewById<TextView>(
                R.id.tv_addressCityLocationName
            )
        // A null name or the city already in use only redraws the labels; a new city updates the
        // tip-query city.
        if (cityName == null || mCurrentAddressLocation == cityName) {
            include_addressCityLocationButton_name1.text = mCurrentAddressLocation
            include_addressCityLocationButton_name2.text = mCurrentAddressLocation
        } else {
            mCurrentAddressLocation = cityName
            include_addressCityLocationButton_name1.text = cityName
            include_addressCityLocationButton_name2.text = mCurrentAddressLocation
            // Setting an empty query runs onQueryTextChange with empty text, which drops old tips
            // from the previous city and reloads history.
            sv_addressSearchPois.setQuery("", true)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            DiDuConstant.REQUEST_ADDRESS_CITY_FOR_ADDRESS -> {
                if (resultCode == RESULT_OK) {
                    setCurrentAddressLocation(data?.getStringExtra("name"))
                }
            }
            DiDuConstant.REQUEST_ADDRESS_FOR_MAP -> {
                // Re-sends the common-address event whatever the result code, so the common list
                // reloads after the add screen closes.
                addressViewModel.addressCommonEvent.value = true
            }
            DiDuConstant.REQUEST_ADDRESS_BOOK -> {
                var cursor: Cursor? = null
                if (resultCode == RESULT_OK) {
                    // Only the first row of the picked contact is used; the name becomes the
                    // consignee, and the number, passed through FormatUtil, fills both mobile and
                    // tel.
                    cursor = data?.data?.let { contentResolver.query(it, null, null, null, null) }
                    if (cursor!!.moveToFirst()) {
                        // 取出联系人名字
                        val displayName =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME))
                        mAddressInfo.consignee = displayName
                        // 取出电话号码
                        val phoneNumber =
                            cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
                        val mobilePhone = FormatUtil.getMobilePhone(phoneNumber)
                        mAddressInfo.mobile = mobilePhone
                        mAddressInfo.tel = mobilePhone
                        setAddressInfo2View()
                    }
                    cursor.close()
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // MapView state is saved with the activity so its onCreate can restore it.
        mMapView.onSaveInstanceState(outState)
    }

    override fun onPause() {
        super.onPause()
        mMapView.onPause()
        // Saves the raw, untrimmed house-number text into mAddressInfo, so it is kept when the
        // screen is paused.
        mAddressInfo.housenum = et_addressDetail.text.toString()
    }

    override fun onResume() {
        super.onResume()
        mMapView.onResume()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Destroying the MapView with the activity releases its map resources.
        mMapView.onDestroy()
    }
}
