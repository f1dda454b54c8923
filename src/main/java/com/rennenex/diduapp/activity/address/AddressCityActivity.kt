/*
 * Shows a sectioned city list: the user picks a city and its name is returned as the activity
 * result. Index 0 is a location section whose single placeholder is overwritten by the one-shot
 * location fix, and index 1 holds the hot cities. Letter groups follow, either from the
 * CityClassListManager cache or from the fetched list. Control runs in order: initView asks for
 * hot cities, their answer adds the hot section and then asks for the full list, and the full list
 * regroups, caches and rebinds the adapter and side index bar. Picks arrive as EventBus events,
 * and index-bar touches scroll the list to the matching section.
 */
package com.rennenex.diduapp.activity.address

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.adapter.AddressCityListClassAdapter
import com.rennenex.diduapp.activity.address.entity.AddressCityClassEntity
import com.rennenex.diduapp.activity.address.entity.AddressCityClassSharedPreferencesEntity
import com.rennenex.diduapp.activity.address.entity.AddressCityEntity
import com.rennenex.diduapp.activity.address.entity.AddressCitySelectEvent
import com.rennenex.diduapp.activity.address.model.AddressViewModel
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.CityClassListManager
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.ScreenUtil
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.util.common.initTitleBar
import com.rennenex.diduapp.view.SideIndexBar
import org.greenrobot.eventbus.Subscribe

class AddressCityActivity : BaseActivity(), SideIndexBar.OnIndexTouchedChangedListener {

    private val addressViewModel by lazy {
        getInjectViewModel(AddressViewModel::class.java)
    }

    /**
     * The adapter is handed this exact list, so whenever it is replaced, a new adapter must be
     * built.
     */
    private lateinit var mCityClassList: MutableList<AddressCityClassEntity>
    private lateinit var mCityHotList: List<AddressCityEntity>
    private lateinit var mAddressCityListClassAdapter: AddressCityListClassAdapter
    private lateinit var mLocationClient: AMapLocationClient
    private var mAddressCityExist =
        false //city_class_list sharePreferences 是否存在

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_address_city)
        initData()
        initView()
    }

    private fun initData() {
        mAddressCityExist = CityClassListManager.checkData()
        mCityHotList = ArrayList()
        val locationTitle = getString(R.string.address_city_location_title1)
        val tips = getString(R.string.address_city_location_tips)
        // The placeholder's name is the tips text, which returnData compares against to tell that
        // no location fix has arrived yet.
        mCityClassList =
            mutableListOf(AddressCityClassEntity(locationTitle, mutableListOf(AddressCityEntity("", tips))))
        addressViewModel.addressHotCityListResource.observe(this, Observer {
            when (it.status) {
                // Failed hot cities leave the hot section empty; the city list is still asked for.
                Status.SUCCESS, Status.ERROR -> {
                    mCityHotList = it.data ?: ArrayList()
                    mCityClassList.add(
                        AddressCityClassEntity(
                            getString(R.string.address_city_location_title2),
                            mCityHotList.toMutableList()
                        )
                    )
                    // The full city list is requested only after the hot cities answer, so the hot
                    // section always sits at index 1 before the letter groups. A cached list is
                    // shown at once and may be replaced by the fetch.
                    if (mAddressCityExist) {
                        // Appends the letter groups cached from an earlier fetch.
                        mCityClassList.addAll(CityClassListManager.cityClassList?.cityList!!)
                        setAddressCityClassListAdapter()
                        addressViewModel.addressCityListEvent.value = true
                    } else {  //通过接口获取 城市数据
                        addressViewModel.addressCityListEvent.value = true
                    }

                }
                Status.LOADING -> Logger.INS.d(msg = "LOADING")
            }
        })
        addressViewModel.addressCityListResource.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    if (mAddressCityExist) {
                        // With a cache, the list is rebuilt only when the counts differ: a cached
                        // count of 340 against 341 fetched cities runs dealData, while equal
                        // counts keep the cached groups.
                        if (CityClassListManager.cityClassList!!.count != it.data!!.size) {
                            dealData(it.data)
                        }
                    } else {
                        dealData(it.data!!)
                    }
                }
                // With no cache, an error here means the adapter is never set, so no sections are
                // shown.
                Status.ERROR -> Logger.INS.d(msg = "ERROR")
                Status.LOADING -> Logger.INS.d(msg = "LOADING")
            }
        })
    }


    private fun initView() {
        findViewById<LinearLayout>(R.id.llTitleBar).initTitleBar(this, true, "选择城市定位")
        // Starts the chain: hot cities first, then the full list from their observer.
        addressViewModel.addressHotCityListEvent.value = true
        mLocationClient = AMapLocationClient(this)
        //设置定位监听
        mLocationClient.setLocationListener { amapLocation ->
            val city = amapLocation.city
            if (city != null && city != "") {
                // Edits the placeholder entity in place, so the adapter that shares the list sees
                // the new name.
                mCityClassList[0].cityClassList[0].name = city
                // The location may come before the list is shown; the list then shows it.
                if (::mAddressCityListClassAdapter.isInitialized) mAddressCityListClassAdapter.notifyItemRangeChanged(
                    0,
                    1
                )
            }
        }
        //初始化定位参数
        val mLocationOption = AMapLocationClientOption()
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true)
        //设置是否开启缓存
        mLocationOption.setLocationCacheEnable(false)
        //设置定位参数
        mLocationClient.setLocationOption(mLocationOption)

        //启动定位
        mLocationClient.startLocation()
    }

    private fun dealData(data: List<AddressCityEntity>) {
        val hotCityTitle = getString(R.string.address_city_location_title2)
        // Rebuilt so the earlier sections are not duplicated, keeping the location section. This
        // relies on mCityHotList already holding the hot cities.
        mCityClassList = mutableListOf(
            mCityClassList[0],
            AddressCityClassEntity(hotCityTitle, mCityHotList.toMutableList())
        )

        var mData = mutableListOf<AddressCityClassEntity>()
        // Groups cities by first letter, and the sorted map orders the groups by letter: cities
        // starting S, B, S give group B with one city, then S with two, and a stored count of 3.
        data.groupBy {
            it.getFirstLetter()
        }.toSortedMap().forEach { (name, cityList) ->
            mData.add(AddressCityClassEntity(name, cityList.toMutableList()))
        }
        // Cleared first, so the saved count and groups always come from the same fetch.
        CityClassListManager.clearData()
        CityClassListManager.restoreCityData(
            AddressCityClassSharedPreferencesEntity(
                data.size,
                mData
            )
        )

        // Letter groups always follow the location and hot sections.
        mCityClassList.addAll(mData)
        setAddressCityClassListAdapter()
    }

    private fun setAddressCityClassListAdapter() {
        val mLayoutManager = LinearLayoutManager(this)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        // A fresh adapter is made on each call, because dealData replaces mCityClassList with a
        // new list.
        mAddressCityListClassAdapter = AddressCityListClassAdapter(this, mCityClassList)
        findViewById<RecyclerView>(R.id.rv_addressCityClassList).layoutManager = mLayoutManager
        findViewById<RecyclerView>(R.id.rv_addressCityClassList).adapter =
            mAddressCityListClassAdapter
        // The adapter needs the layout manager to scroll to a section in scrollToSection.
        mAddressCityListClassAdapter.setLayoutManager(mLayoutManager)
        initSideIndexBar()
    }

    /**
     * 初始化右边 城市选择indexBar
     */
    private fun initSideIndexBar() {
        val words = ArrayList<String>()
        for ((i, entity) in mCityClassList.withIndex()) {
            // Each label's position matches its section index, so the position from onIndexChanged
            // can be passed straight to scrollToSection.
            if (i == 0) words.add("定位") else if (i == 1) words.add("热门") else words.add(entity.firstLetter)

        }
        //选择区域
        SideIndexBar(this).init(this, words).let {
            // The navigation bar height is passed so the bar can allow for it.
            it.setNavigationBarHeight(ScreenUtil.getNavigationBarHeight(this))
            it.setOverlayTextView(findViewById<TextView>(R.id.tv_addressCityIndexToast)).setOnIndexChangedListener(
                this
            )
            // A second setup (cached list, then a changed fetch) replaces the bar instead of adding one.
            findViewById<RelativeLayout>(R.id.rl_addressCitySideIndexBar).removeAllViews()
            findViewById<RelativeLayout>(R.id.rl_addressCitySideIndexBar).addView(it)
        }
    }


    @Subscribe
    fun selectAddressCity(data: AddressCitySelectEvent) {
        // Called by EventBus with the entry the user tapped.
        returnData(data.name)
    }

    private fun returnData(name: String) {
        val tips = getString(R.string.address_city_location_tips)
        //正在定位，请稍等~
        if (name == tips) ToastUtil.show(this, "请稍等，正在定位") else {
            val intent = Intent()
            // The caller reads the chosen city from the "name" extra.
            intent.putExtra("name", name)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }


    override fun onIndexChanged(index: String?, position: Int) {
        // The side index bar is created only after the adapter is set, so the adapter is
        // initialized whenever this runs.
        mAddressCityListClassAdapter.scrollToSection(position)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the location client that initView created.
        mLocationClient.onDestroy()
    }


}
