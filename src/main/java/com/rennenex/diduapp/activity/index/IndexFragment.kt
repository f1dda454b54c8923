/*
 * Runs a home screen fragment that shows a truck picker, order and money counters, and a scrolling
 * notice list. initView fills a fixed city label, makes the status bar transparent, wires the
 * order and city buttons, and sets three view-model events to true. initData observes the matching
 * resources. The truck list builds a grid and an image banner, both tied to the adapter's
 * chooseIndex, which the order button also reads. A keyed map fills the counter tiles through
 * setTextViewValue, and notices auto-scroll on a Timer that onDestroy cancels. Tile clicks go out
 * as EventBus events, and onActivityResult writes back the picked city.
 */
package com.rennenex.diduapp.activity.index

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.AddressCityActivity
import com.rennenex.diduapp.activity.common.event.CommonJumpActivityEvent
import com.rennenex.diduapp.activity.index.adapter.IndexNoticeAdapter
import com.rennenex.diduapp.activity.index.adapter.TruckAdapter
import com.rennenex.diduapp.activity.index.entity.IndexEntity
import com.rennenex.diduapp.activity.index.entity.IndexNoticeEntity
import com.rennenex.diduapp.activity.index.model.IndexViewModel
import com.rennenex.diduapp.activity.order.OrderActivity
import com.rennenex.diduapp.activity.order.entity.TruckEntity
import com.rennenex.diduapp.activity.order.model.TruckViewModel
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.common.BaseFragment
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.ToastUtil
import com.rennenex.diduapp.view.StatusBarView
import com.rennenex.diduapp.view.TruckBannerView
import com.gyf.immersionbar.ImmersionBar
import org.greenrobot.eventbus.EventBus
import java.util.Timer
import java.util.TimerTask

class IndexFragment : BaseFragment() {
    /**
     * Both view models are lazy, so each is fetched through getInjectViewModel on its first use in
     * initView or initData, not when the fragment is built.
     */
    private val indexViewModel by lazy { getInjectViewModel(IndexViewModel::class.java) }
    private val truckViewModel by lazy { getInjectViewModel(TruckViewModel::class.java) }
    /**
     * Assigned only when a truck resource arrives with SUCCESS; reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mTruckList: List<TruckEntity>
    /**
     * Created only when a non-empty truck list arrives. Its chooseIndex is the selected truck that
     * grid clicks, banner swipes and the order button all share.
     */
    private lateinit var mTruckAdapter: TruckAdapter
    /**
     * Holds the timer of the current notice list so a reload or onDestroy can cancel it; null
     * until two or more notices have arrived.
     */
    private var mNoticeTimer: Timer? = null

    override fun getLayoutRes(): Int {
        return R.layout.fragment_index
    }

    override fun initView() {
        // Fixed default text; it is replaced only when AddressCityActivity returns RESULT_OK with
        // a name.
        requireView().findViewById<TextView>(R.id.tv_indexHeadAddressLocationCityName).text =
            "上海市"
        requireView().findViewById<StatusBarView>(R.id.statusBar)?.let {
            it.visibility = View.VISIBLE
        }
        ImmersionBar.with(this)
            .transparentStatusBar()
            .statusBarDarkFont(false)
            .init()
        // Each event is set once per initView call, so building the view again sets all three
        // again.
        truckViewModel.truckTypeEvent.value = true
        indexViewModel.indexEvent.value = true
        indexViewModel.indexNoticeEvent.value = true

        requireView().findViewById<Button>(R.id.btn_indexPlaceOrder).setOnClickListener {
            val intent = Intent(context, OrderActivity::class.java)
            intent.putExtra("request_type", DiDuConstant.REQUEST_OPTION_PLACE_ORDER)
            // The order screen receives the chosen truck index under the same request code it is
            // started with; before the trucks have come it opens on the first.
            intent.putExtra("pre_choose_index", if (::mTruckAdapter.isInitialized) mTruckAdapter.chooseIndex else 0)
            startActivityForResult(intent, DiDuConstant.REQUEST_OPTION_PLACE_ORDER)
        }

        requireView().findViewById<TextView>(R.id.tv_indexHeadAddressLocationCityName)
            .setOnClickListener {
                val intent = Intent(requireContext(), AddressCityActivity::class.java)
                // The result comes back in onActivityResult under this request code.
                startActivityForResult(intent, DiDuConstant.REQUEST_ADDRESS_CITY_FOR_ADDRESS)
            }
    }

    override fun initData() {
        // The fragment itself is the lifecycle owner, so this observer stays registered for the
        // fragment's whole life, not just its view's.
        truckViewModel.truckTypeResource.observe(this, object : Observer<Resource<List<TruckEntity>>> {
            override fun onChanged(it: Resource<List<TruckEntity>>?) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        // A SUCCESS with null data throws here because of the !! operator.
                        mTruckList = it.data!!
                        // With an empty list only a toast is shown; no adapter is made, so the
                        // grid and banner stay as they were and the order button sends index 0.
                        if (mTruckList.size == 0) {
                            ToastUtil.show(requireContext(), "无车型信息")
                        } else {
                            mTruckAdapter = TruckAdapter(
                                mTruckList
                            )

                            // The span count equals the number of trucks, so all trucks sit side
                            // by side in one row; for example, 4 trucks give 4 columns.
                            requireView().findViewById<RecyclerView>(R.id.rv_indexTruckList).layoutManager =
                                StaggeredGridLayoutManager(mTruckList.size, StaggeredGridLayoutManager.VERTICAL)
                            requireView().findViewById<RecyclerView>(R.id.rv_indexTruckList).adapter =
                                mTruckAdapter
                            // A click on the truck already chosen skips the update and only moves
                            // the banner, which is set to the clicked position on every click.
                            mTruckAdapter.setItemListener {
                                onItemClickFun { position, holder ->
                                    if (mTruckAdapter.chooseIndex != position) {
                                        mTruckAdapter.chooseIndex = position
                                        // Every item is rebound so that both the old and the new
                                        // highlight get redrawn.
                                        mTruckAdapter.notifyItemRangeChanged(0, mTruckList.size)
                                        truckViewModel.truckInfoEvent.value =
                                            mTruckList[mTruckAdapter.chooseIndex].type
                                        requireView().findViewById<TextView>(R.id.tv_indexTruckIntroduce).text =
                                            mTruckList[position].intro
                                    }
                                    requireView().findViewById<TruckBannerView>(R.id.tbv_indexTruckImage)
                                        .setCurrentSelected(position)
                                }
                            }
                            // The first truck info request follows the new adapter's chooseIndex,
                            // while the intro text below always comes from index 0.
                            truckViewModel.truckInfoEvent.value =
                                mTruckList[mTruckAdapter.chooseIndex].type
                            requireView().findViewById<TextView>(R.id.tv_indexTruckIntroduce).text =
                                mTruckList[0].intro
                            // Covers are copied in list order so that banner page i shows truck i;
                            // for example, 3 trucks give a 3-slot array.
                            val truckImageArr = Array(mTruckList.size) { "" }
                            var index = 0
                            mTruckList.forEach { truck ->
                                truckImageArr[index] = truck.cover
                                index++
                            }
                            // The banner opens on the page at chooseIndex, and it reports page
                            // changes back through the callback.
                            requireView().findViewById<TruckBannerView>(R.id.tbv_indexTruckImage)
                                                            .setImagesUrl(
                                                                truckImageArr,
                                                                object :
                                                                    TruckBannerView.TruckImageCallback {
                                                                    // Positions at or past the list size are ignored.
                                                                    // Unlike a grid click, a banner change updates the
                                                                    // highlight and intro but does not set
                                                                    // truckInfoEvent.
                                                                    override fun getCurrentSelected(position: Int) {
                                                                        if (position < mTruckList.size) {
                                                                            mTruckAdapter.chooseIndex =
                                                                                position
                                                                            mTruckAdapter.notifyItemRangeChanged(0, mTruckList.size)
                                                                            requireView().findViewById<TextView>(R.id.tv_indexTruckIntroduce).text =
                                                                                mTruckList[position].intro
                                                                        }
                                                                    }
                                                                },
                                                                mTruckAdapter.chooseIndex
                                                            )
                        }
                    }
                    // Error and loading are only logged; the grid and banner keep what they last
                    // showed.
                    Status.ERROR -> Logger.INS.d(msg = "ERROR")
                    Status.LOADING -> Logger.INS.d(msg = "LOADING")
                }
            }
        })

        // The counters come as a map from a section key to a list of entries, inside a BaseEntity
        // wrapper; both levels are forced non-null on SUCCESS.
        indexViewModel.indexResource.observe(this, object : Observer<Resource<BaseEntity<Map<String, List<IndexEntity>>>>> {
            override fun onChanged(it: Resource<BaseEntity<Map<String, List<IndexEntity>>>>?) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        setTextViewValue(it.data!!.data!!)
                    }
                    Status.ERROR -> {
                        Logger.INS.d(msg = "ERROR")
                        // An empty map makes setTextViewValue loop zero times, so the tiles keep
                        // their previous text and click handlers.
                        setTextViewValue(emptyMap())
                    }
                    Status.LOADING -> {
                        Logger.INS.d(msg = "LOADING")
                    }
                }
            }
        })

        indexViewModel.indexNoticeResource.observe(this, object : Observer<Resource<List<IndexNoticeEntity>>> {
            override fun onChanged(it: Resource<List<IndexNoticeEntity>>?) {
                when (it?.status) {
                    Status.SUCCESS -> {
                        // A SUCCESS with null data throws here because of the !! operator.
                        val indexNoticeList = it.data!!
                        if (indexNoticeList.size > 0) {
                            // Each successful load builds a new adapter; an empty list leaves the
                            // old adapter in place.
                            val indexNoticeAdapter = IndexNoticeAdapter(indexNoticeList)
                            val linearLayoutManager = LinearLayoutManager(requireContext())
                            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                            requireView().findViewById<RecyclerView>(R.id.rv_indexNoticeList).layoutManager =
                                linearLayoutManager
                            requireView().findViewById<RecyclerView>(R.id.rv_indexNoticeList).adapter =
                                indexNoticeAdapter
                        }
                        // Auto-scrolling starts only with at least two notices; a single notice
                        // stays still. A reload stops the timer of the notices before it.
                        mNoticeTimer?.cancel()
                        if (indexNoticeList.size > 1) {
                            val timer = Timer()
                            mNoticeTimer = timer
                            // The position is shared across ticks and starts at 0. With 3 notices,
                            // the ticks at 3, 6 and 9 seconds scroll to 1, 2 and then 0.
                            var position = 0

                            // scroll to the next notice every 3 seconds, wrapping around
                            timer.schedule(object : TimerTask() {
                                override fun run() {
                                    position++
                                    position %= indexNoticeList.size
                                    // This runs on the Timer's own thread, so the scroll is posted
                                    // to the main thread; the view can be gone by then, so it is
                                    // looked up and null-checked on every tick.
                                    val target = position
                                    activity?.runOnUiThread {
                                        view?.findViewById<RecyclerView>(R.id.rv_indexNoticeList)
                                            ?.smoothScrollToPosition(target)
                                    }
                                }
                            }, 3000, 3000)
                        }
                    }
                    Status.ERROR -> Logger.INS.d(msg = "ERROR")
                    Status.LOADING -> Logger.INS.d(msg = "LOADING")
                }
            }
        })
    }

    /**
     * Fills fixed tile slots by list index. Under "order", index 0 is the total, 1 is under way
     * and 2 is done; under "money", 0 is the balance and 1 is the coupon count. Each entry's text
     * becomes the title, its val becomes the number, and the tile's click posts a jump. Other keys
     * and extra indices only show a toast, and missing entries leave their tiles untouched.
     */
    private fun setTextViewValue(data: Map<String, List<IndexEntity>>) {
        data.forEach { entry ->
            when (entry.key) {
                "order" -> {
                    for (i in 0 until entry.value.size) {
                        // Only the part before the first "?" is passed on for order tiles. For
                        // example, "page/list?type=1" becomes "page/list", and a url without "?"
                        // passes unchanged.
                        val urlArr = entry.value[i].url.split("?")
                        when (i) {
                            0 -> {
                                requireView().findViewById<TextView>(R.id.tv_indexOrderTotalTitle).text =
                                    entry.value[i].text

                                requireView().findViewById<TextView>(R.id.tv_indexOrderTotal).text =
                                    entry.value[i].`val`

                                requireView().findViewById<LinearLayout>(R.id.ll_btn_indexOrderTotal)
                                    .setOnClickListener {
                                        // The listener captures this entry's text and the trimmed
                                        // url at the time setTextViewValue runs, so a later reload
                                        // replaces it with the new values.
                                        indexJump(
                                            UserCenterButtonGroupItem(
                                            entry.value[i].text,
                                            urlArr[0]
                                        )
                                        )
                                    }
                            }
                            1 -> {
                                requireView().findViewById<TextView>(R.id.tv_indexUnderWayTitle).text =
                                    entry.value[i].text

                                requireView().findViewById<TextView>(R.id.tv_indexUnderWay).text =
                                    entry.value[i].`val`

                                requireView().findViewById<LinearLayout>(R.id.ll_btn_indexUnderWay)
                                    .setOnClickListener {
                                        indexJump(
                                            UserCenterButtonGroupItem(
                                            entry.value[i].text,
                                            urlArr[0]
                                        )
                                        )
                                    }
                            }
                            2 -> {
                                requireView().findViewById<TextView>(R.id.tv_indexDoneTitle).text =
                                    entry.value[i].text

                                requireView().findViewById<TextView>(R.id.tv_indexDone).text =
                                    entry.value[i].`val`

                                requireView().findViewById<LinearLayout>(R.id.ll_btn_indexDone)
                                    .setOnClickListener {
                                        indexJump(
                                            UserCenterButtonGroupItem(
                                            entry.value[i].text,
                                            urlArr[0]
                                        )
                                        )
                                    }
                            }
                            else -> {
                                // One toast is shown for each extra entry; for example, 5 order
                                // entries give two toasts.
                                ToastUtil.show(requireContext(), "接口又更新啦！")
                            }
                        }
                    }
                }
                "money" -> {
                    for (i in 0 until entry.value.size) {
                        when (i) {
                            0 -> {
                                requireView().findViewById<TextView>(R.id.tv_indexMoneyTitle).text =
                                    entry.value[i].text

                                requireView().findViewById<TextView>(R.id.tv_indexMoney).text =
                                    entry.value[i].`val`

                                requireView().findViewById<LinearLayout>(R.id.ll_btn_indexMoney)
                                    .setOnClickListener {
                                        // Money tiles pass the url whole, query string included,
                                        // unlike the order tiles.
                                        indexJump(
                                            UserCenterButtonGroupItem(
                                                entry.value[i].text,
                                                entry.value[i].url
                                            )
                                        )
                                    }
                            }
                            1 -> {
                                requireView().findViewById<TextView>(R.id.tv_indexCouponNumTitle).text =
                                    entry.value[i].text

                                requireView().findViewById<TextView>(R.id.tv_indexCouponNum).text =
                                    entry.value[i].`val`

                                requireView().findViewById<LinearLayout>(R.id.ll_btn_indexCouponNum)
                                    .setOnClickListener {
                                        indexJump(
                                            UserCenterButtonGroupItem(
                                            entry.value[i].text,
                                            entry.value[i].url
                                        )
                                        )
                                    }
                            }
                            else -> {
                                ToastUtil.show(requireContext(), "接口又更新啦！")
                            }
                        }
                    }
                }
                else -> {
                    // Each key other than "order" and "money" shows one toast and fills nothing.
                    ToastUtil.show(requireContext(), "接口又更新啦！")
                }
            }
        }
    }

    /**
     * The jump is not started here; it is posted as a CommonJumpActivityEvent on the default
     * EventBus for whatever subscriber is registered.
     */
    private fun indexJump(data: UserCenterButtonGroupItem) {
        EventBus.getDefault().post(CommonJumpActivityEvent(data))
    }

    override fun onDestroy() {
        // Cancelling stops future ticks of the notice scroll.
        mNoticeTimer?.cancel()
        // Fragment views are torn down before onDestroy, so the banner is reached through the kept
        // root view.
        if (null != mRootView?.findViewById<TruckBannerView>(R.id.tbv_indexTruckImage)) {
            // The banner's pending callbacks and messages are cleared so none run after the
            // fragment is gone.
            mRootView?.findViewById<TruckBannerView>(R.id.tbv_indexTruckImage)
                ?.removeCallbacksAndMessages()
        }
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a city pick that ends with RESULT_OK changes the label; if the intent is null or
        // has no name, the label is set to null and shows empty.
        if (requestCode == DiDuConstant.REQUEST_ADDRESS_CITY_FOR_ADDRESS && resultCode == Activity.RESULT_OK) {
            requireView().findViewById<TextView>(R.id.tv_indexHeadAddressLocationCityName)
                .text = data?.getStringExtra("name")
        }
    }
}
