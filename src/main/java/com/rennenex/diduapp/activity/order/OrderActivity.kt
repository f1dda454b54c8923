/*
 * Builds a vehicle booking from this screen's choices: a truck type, its size variant, a goods
 * category with an optional sub-category, and an editable list of addresses. The view models load
 * truck types, size variants, categories and the server start time, and the observer and listener
 * classes handed this activity receive those results. Every change to the address list is saved
 * back into OrderTempAddressManager. Placing an order runs placeOrderCheck to copy the chosen
 * items and the filled addresses into the one shared mOrderEntity, then posts it to
 * orderCostGetEvent. The cost observer stores the returned mileage and money and opens
 * OrderConfirmActivity with the entity as JSON.
 */
package com.rennenex.diduapp.activity.order

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.activity.order.adapter.AddressAdapter
import com.rennenex.diduapp.activity.order.adapter.MediumAdapter
import com.rennenex.diduapp.activity.order.adapter.MediumSubsetAdapter
import com.rennenex.diduapp.activity.order.adapter.TruckAdapter
import com.rennenex.diduapp.activity.order.adapter.TruckInfoAdapter
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.entity.OrderPlaceTimeEntity
import com.rennenex.diduapp.activity.order.entity.OrderRouteMileageEntity
import com.rennenex.diduapp.activity.order.entity.TruckEntity
import com.rennenex.diduapp.activity.order.entity.TruckInfoEntity
import com.rennenex.diduapp.activity.order.model.MediumViewModel
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.activity.order.model.TruckViewModel
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.BaseActivity
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.manager.OrderTempAddressManager
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.FormatUtil
import com.rennenex.diduapp.util.common.initTitleBar
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.util.picker.TimePickerViewUtil
import com.rennenex.diduapp.view.MaxRecyclerView
import com.rennenex.diduapp.view.TruckBannerView
import com.google.gson.Gson

class OrderActivity: BaseActivity(){
    /**
     * The view model is created lazily on first access, which is in onCreate after setContentView.
     */
    val truckViewModel by lazy {
        getInjectViewModel(TruckViewModel::class.java)
    }
    private val mediumViewModel by lazy {
        getInjectViewModel(MediumViewModel::class.java)
    }
    private val orderViewModel by lazy {
        getInjectViewModel(OrderViewModel::class.java)
    }

    /**
     * Set to this activity in initData and used as the context for the replacement sub-category
     * adapter.
     */
    lateinit var mThis: Context

    //车型数据列表
    internal lateinit var mTruckList: List<TruckEntity>
    //车型适配器
    internal lateinit var mTruckAdapter: TruckAdapter
    //车型轮播图数据列表
    internal lateinit var mTruckInfoList: List<TruckInfoEntity>
    //车型轮播图适配器
    internal lateinit var mTruckInfoAdapter: TruckInfoAdapter

    //物品一级分类数据列表
    internal lateinit var mMediumList: List<MediumEntity>
    //物品一级分类适配器
    internal lateinit var mMediumAdapter: MediumAdapter
    //物品二级分类数据列表
    internal lateinit var mMediumSubsetList: MutableList<MediumEntity>
    //物品二级分类适配器
    internal lateinit var mMediumSubsetAdapter: MediumSubsetAdapter

    //地址数据列表
    internal lateinit var mAddressList: MutableList<AddressEntity>

    //判断真正的地址数据列表（里边步数必有值、地址必不为空）
    private lateinit var trueAddressList: MutableList<AddressEntity>

    /**
     * Stays empty until the start-time request succeeds, and bt_go_order1 refuses to place an
     * order while it is empty.
     */
    internal lateinit var mPlaceOrderTime: String

    /**
     * One order object kept for the screen's life: placeOrderCheck, mediumSubsetViewModelHasLoad
     * and the cost observer all write into it, and this same object is serialized for the confirm
     * screen.
     */
    internal lateinit var mOrderEntity : OrderEntity

    //物体类型中预选值
    internal var preChooseIndex = 0

    /**
     * initData must run first because it creates mOrderEntity and the observers that later
     * handlers write into. initAddress looks up the recycler view, so it needs setContentView
     * done.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_order)
        initData()
        initView()
        initTruckViewModel()
        initMediumViewModel()
        initAddress()
    }

    /**
     * 初始化数据
     */
    private fun initData(){
        mThis = this
        //生成订单时间
        mPlaceOrderTime = ""
        //获取预选值
        preChooseIndex = intent.getIntExtra("pre_choose_index", 0)
        //订单实体初始化
        mOrderEntity = OrderEntity()
        // The current time is the start time until something else replaces it.
        mOrderEntity.starttime = TimePickerViewUtil.getCurrentTime()//默认时间赋值
        //订单开始时间
        orderViewModel.orderInitialTimeEvent.value = true
        // On success the server start time goes into mPlaceOrderTime. Errors and loading are only
        // logged, so after a failure the time stays empty and bt_go_order1 keeps showing the retry
        // toast.
        orderViewModel.orderInitialTimeResource.observe(this, object : Observer<Resource<BaseEntity<OrderPlaceTimeEntity>>> {
            override fun onChanged(it: Resource<BaseEntity<OrderPlaceTimeEntity>>) {
                when(it.status){
                    // Both nullable layers are forced with !!, so a success with no data throws
                    // here.
                    Status.SUCCESS -> {mPlaceOrderTime = it.data!!.data!!.starttime}
                    Status.ERROR -> {Logger.INS.d(msg = "ERROR")}
                    Status.LOADING -> {Logger.INS.d(msg = "LOADING")}
                }
            }
        })
        //订单费用观察者
        orderViewModel.orderCostGetResource.observe(this, object : Observer<Resource<BaseEntity<OrderRouteMileageEntity>>> {
            override fun onChanged(it: Resource<BaseEntity<OrderRouteMileageEntity>>) {
                when(it.status){
                    Status.SUCCESS -> {

                        // Runs after placeOrder posts the entity. The mileage result is stored,
                        // its money is copied onto the order, and a new OrderConfirmActivity
                        // starts with the whole entity as JSON under "order".
                        mOrderEntity.routemileage = it.data!!.data
                        mOrderEntity.money = mOrderEntity.routemileage!!.money
                        startActivity(Intent(this@OrderActivity, OrderConfirmActivity::class.java).apply {
                            putExtra("order", Gson().toJson(mOrderEntity))
                        })
                    }
                    Status.ERROR -> {Logger.INS.d(msg = "订单费用获取失败")}
                    Status.LOADING -> {Logger.INS.d(msg = "订单费用获取中……")}
                }
            }
        })
    }

    /**
     * The close icon and the backdrop both hide the overlay and the category dialog together,
     * while rl_orderMediumAllDialog shows both.
     */
    private fun initView(){
        findViewById<View>(R.id.llTitleBar).initTitleBar(this, true, "用车", true)
        findViewById<ImageView>(R.id.iv_orderMediumAllDialogBoxClose).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_orderDialogBox).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_orderMediumAllDialogBox).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.rl_orderDialogBox).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_orderDialogBox).visibility = View.GONE
            findViewById<RelativeLayout>(R.id.ll_orderMediumAllDialogBox).visibility = View.GONE
        }
        findViewById<RelativeLayout>(R.id.rl_orderMediumAllDialog).setOnClickListener {
            findViewById<RelativeLayout>(R.id.rl_orderDialogBox).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.ll_orderMediumAllDialogBox).visibility = View.VISIBLE
        }

        findViewById<LinearLayout>(R.id.ll_btn_addAddressItem).setOnClickListener { addNewAddress() }
        // This button places the order only once the start time has loaded. The second button
        // hands the click to PlaceOrderClickListener.
        findViewById<Button>(R.id.bt_go_order1).setOnClickListener {
            if (mPlaceOrderTime == "") ToastUtil.show(this@OrderActivity, "网络加载速度慢，稍后重试")
            else placeOrder()
        }
        findViewById<Button>(R.id.bt_go_order2).setOnClickListener(PlaceOrderClickListener(this))
    }

    //组装订单实体
    private fun getOrderEntity(): OrderEntity{
        //点对赋值
        mOrderEntity.shipaddress = trueAddressList
        // trueAddressList is lateinit and is assigned only in placeOrderCheck, so this is only
        // safe to call after that check has run.
        return mOrderEntity
    }

    private fun initTruckViewModel(){
        //车型观察者
        truckViewModel.truckTypeEvent.value = true
        // The truck type request is fired and its observers are given this activity. The
        // size-variant observer is attached right after.
        truckViewModel.truckTypeResource.observe(this, TruckListObserver(this))
        //车型轮播图观察者
        truckViewModel.truckInfoResource.observe(this, TruckInfoListObserver(this))
    }

    /**
     * 选择物品第二级分类
     */
    internal fun mediumSubsetViewModelHasLoad(){
        // For a category with sub-categories, its id is posted to mediumSubsetEvent so
        // MediumSubsetObserver can load the second level, and that row is shown. Otherwise an
        // empty list and a new adapter replace the old ones so no earlier second-level choice is
        // reused, the row is hidden, and secondmedium is reset to an empty entity.
        if (mMediumList[mMediumAdapter.chooseIndex].flag != "0"){       //判断此物品分类是否有二级分类
            mediumViewModel.mediumSubsetEvent.value = mMediumList[mMediumAdapter.chooseIndex].id
            findViewById<LinearLayout>(R.id.ll_orderMedium2Option).visibility = View.VISIBLE
        } else{
            mMediumSubsetList = ArrayList()
            mMediumSubsetAdapter = MediumSubsetAdapter(mThis, mMediumSubsetList)
            findViewById<LinearLayout>(R.id.ll_orderMedium2Option).visibility = View.GONE
            mOrderEntity.secondmedium = MediumEntity()
        }
    }

    private fun initAddress(){
        // Reuses a copy of the saved address list when checkData passes. Otherwise it creates two
        // blank entries, flagged "10" and "30", and saves them back to the manager.
        if (OrderTempAddressManager.checkData()){
            mAddressList = OrderTempAddressManager.orderTempAddressList!!.toMutableList()
        } else {
            val startAddress = AddressEntity()
            val endAddress = AddressEntity()
            startAddress.flag = "10"
            endAddress.flag = "30"
            mAddressList = mutableListOf(startAddress, endAddress)
            OrderTempAddressManager.restoreAddressData(mAddressList)
        }
        // The adapter shares mAddressList itself, so every add, remove or replace below is
        // followed by the matching notify call.
        val addressAdapter = AddressAdapter(mAddressList)

        findViewById<MaxRecyclerView>(R.id.addressRecyclerView).layoutManager = LinearLayoutManager(this)
        findViewById<MaxRecyclerView>(R.id.addressRecyclerView).adapter = addressAdapter
        findViewById<MaxRecyclerView>(R.id.addressRecyclerView).isNestedScrollingEnabled = false

        //监听器
        addressAdapter.setItemListener(AddressAdapterInitializer(this))
    }

    /**
     * 根据所选类型增删附加地址
     */
    internal fun whenChooseWK(type: String){
        // For "wk", a third address is appended when there are fewer than three. For any other
        // type, with exactly three entries and the third's signbuilding equal to "", the third is
        // removed. For example, three entries with a blank third lead to deleteAddress(2).
        Log.e("log_test", type)
        if (type == "wk"){
            if (mAddressList.size < 3){
                addNewAddress()
            }
        } else {
            if (mAddressList.size == 3){
                if (mAddressList[2].signbuilding == ""){
                    deleteAddress(2)
                }
            }
        }
    }

    /**
     * 删除地址
     */
    fun deleteAddress(index: Int){
        // After the removal, rows from index - 1 are rebound so the row before the removed one
        // also refreshes. For example, removing index 2 from three entries notifies removal at 2,
        // then a range starting at 1 with count 2. The list is then saved.
        mAddressList.removeAt(index)
        findViewById<MaxRecyclerView>(R.id.addressRecyclerView).adapter!!.notifyItemRemoved(index)
        findViewById<MaxRecyclerView>(R.id.addressRecyclerView).adapter!!.notifyItemRangeChanged(index - 1, mAddressList.size)
        OrderTempAddressManager.restoreAddressData(mAddressList)
    }

    /**
     * 添加地址
     */
    private fun addNewAddress(){
        val newAddress: AddressEntity = AddressEntity()
        newAddress.flag = "20"
        // The new entry, flagged "20", is appended at the end. Rows from the old last one onward
        // are rebound. For example, with two entries the new one lands at 2 and the range starts
        // at 1 with count 3.
        mAddressList.add(mAddressList.size, newAddress)
        findViewById<MaxRecyclerView>(R.id.addressRecyclerView).adapter!!.notifyItemInserted(mAddressList.size - 1)
        findViewById<MaxRecyclerView>(R.id.addressRecyclerView).adapter!!.notifyItemRangeChanged(mAddressList.size - 2, mAddressList.size)
        OrderTempAddressManager.restoreAddressData(mAddressList)
    }

    /**
     * 初始化物品分类观察者
     */
    private fun initMediumViewModel() {
        // medium一级分类观察者
        mediumViewModel.mediumEvent.value = true
        // The category request is fired and both the category observer and the sub-category
        // observer are given this activity.
        mediumViewModel.mediumResource.observe(this, MediumObserver(this))
        mediumViewModel.mediumSubsetResource.observe(this, MediumSubsetObserver(this))
    }

    /**
     * 点击确认下单后调用
     */
    internal fun placeOrder(){
        // Only an order that passes the check is posted. The cost observer then continues the
        // flow.
        if (placeOrderCheck()) orderViewModel.orderCostGetEvent.value = getOrderEntity()
    }

    /**
     * 下单数据结合与判断
     */
    internal fun placeOrderCheck(): Boolean{
        // Truck types, sizes and goods categories must have loaded before they are read.
        if (!::mTruckAdapter.isInitialized || !::mTruckInfoAdapter.isInitialized || !::mMediumAdapter.isInitialized
            || (mMediumList[mMediumAdapter.chooseIndex].flag != "0" && !::mMediumSubsetAdapter.isInitialized)){
            ToastUtil.show(this, "网络加载速度慢，稍后重试")
            return false
        }
        // Each choice is read through its adapter's chooseIndex from the matching loaded list.
        // Load weight and volume are turned into strings and passed through
        // FormatUtil.getFloatFormat.
        mOrderEntity.trucktype_text = mTruckList[mTruckAdapter.chooseIndex].type_text
        mOrderEntity.trucktype = mTruckList[mTruckAdapter.chooseIndex].type
        mOrderEntity.truckloadweight = FormatUtil.getFloatFormat(mTruckInfoList[mTruckInfoAdapter.chooseIndex].loadweight.toString())
        mOrderEntity.truckvolume = FormatUtil.getFloatFormat(mTruckInfoList[mTruckInfoAdapter.chooseIndex].volume.toString())
        mOrderEntity.firstmedium = mMediumList[mMediumAdapter.chooseIndex]
        // A category flagged "0" gets an empty second category. Otherwise the chosen sub-category
        // is used.
        if (mOrderEntity.firstmedium!!.flag == "0") mOrderEntity.secondmedium = MediumEntity()
        else mOrderEntity.secondmedium = mMediumSubsetList[mMediumSubsetAdapter.chooseIndex]
        //计算有用的地址点
        trueAddressList = ArrayList()
        // Only entries with a non-empty address count. Their step is their position + 1 in the
        // full list, so gaps skip numbers. For example, [A, "", C] gives steps "1" and "3", two
        // kept entries, and true. The step is written onto the same objects that mAddressList
        // holds.
        var marker = 0
        for (i in mAddressList.indices){
            if (mAddressList[i].address != ""){
                marker ++
                mAddressList[i].step = (i + 1).toString()
                trueAddressList.add(mAddressList[i])
            }
        }
        // With fewer than two filled addresses the user is told, and no order is posted.
        if (marker >= 2) return true
        else {
            ToastUtil.show(this, "地址至少要填两个！")
            return false
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful result for REQUEST_ADDRESS_FOR_ORDER is handled. The returned JSON
        // address replaces the slot at "position", which must be a valid index in mAddressList.
        // That row is refreshed and the list is saved.
        if (requestCode == DiDuConstant.REQUEST_ADDRESS_FOR_ORDER && resultCode == RESULT_OK){
            val addressInfo: String? = data?.getStringExtra("addressInfo")
            val position: Int? = data?.getIntExtra("position", -1)
            val address: AddressEntity = Gson().fromJson(addressInfo, AddressEntity::class.java)
            mAddressList[position!!] = address
            findViewById<MaxRecyclerView>(R.id.addressRecyclerView).adapter!!.notifyItemChanged(position)
            OrderTempAddressManager.restoreAddressData(mAddressList)
        }
    }

    override fun onDestroy() {
        // The banner's pending callbacks and messages are removed before the activity is torn
        // down.
        findViewById<TruckBannerView>(R.id.tbv_orderTruck).removeCallbacksAndMessages()
        super.onDestroy()
    }

}
