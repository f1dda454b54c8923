/*
 * Shows a paged order list under a horizontal row of status tabs. initView posts the status event;
 * when the status resource reports success, the tab row is built and the first page for the first
 * tab is requested. Every list result goes through showOrderList. The first result after start,
 * refresh or a tab switch builds a fresh list and adapter, and later results are appended to it.
 * The refresh, tab and scroll handlers share the paging state (orderid cursor, orderStatus,
 * firstLoad, isCanLoad) and reset it before each new first page.
 */
package com.rennenex.diduapp.activity.order

import android.content.Intent
import android.util.Log
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.order.adapter.OrderListAdapter
import com.rennenex.diduapp.activity.order.adapter.OrderStatusTabAdapter
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.entity.OrderStatusTabEntity
import com.rennenex.diduapp.activity.order.model.OrderViewModel
import com.rennenex.diduapp.common.BaseFragment
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.initTitleBar
import kotlinx.android.synthetic.main.fragment_order_list.view.*

class OrderListFragment : BaseFragment() {

    // Set on every scroll by the load-more listener. When scrolling stops it is compared with the
    // item count to tell whether the end of the list was reached.
    private var lastCompletelyVisibleItemPosition = 0
    private lateinit var mOrderListAdapter: OrderListAdapter
    lateinit var mOrderStatusTabAdapter: OrderStatusTabAdapter
    // While true, the next list result makes showOrderList build a new list and adapter, so that
    // result replaces the shown orders instead of being appended.
    var firstLoad: Boolean = true
    // Cleared when an empty page arrives while orders are already shown. After that, loadMoreOrder
    // only shows the end hint and sends no request.
    var isCanLoad = true
    // Paging cursor: the orderid of the last order received, sent with each load-more request.
    // Refresh and tab switches send "0" in its place.
    var orderid = "0"
    var pageSize = "10"
    var orderStatus = "0"
    lateinit var mOrderStatusTabList: List<OrderStatusTabEntity>
    lateinit var mOrderList: MutableList<OrderEntity>
    private val orderViewModel: OrderViewModel by lazy { getInjectViewModel(OrderViewModel::class.java) }

    override fun initData() {
        orderViewModel.orderStatusResource.observe(this, Observer {
            when (it.status) {
                Status.SUCCESS -> {
                    // Throws if a success result carries null data.
                    mOrderStatusTabList = it.data!!
                    mOrderStatusTabAdapter = OrderStatusTabAdapter(mOrderStatusTabList)
                    val linearLayoutManager = LinearLayoutManager(context)
                    linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                    requireView().rv_orderListStatusOptionGroup.layoutManager = linearLayoutManager
                    requireView().rv_orderListStatusOptionGroup.adapter = mOrderStatusTabAdapter
                    mOrderStatusTabAdapter.setItemListener {
                        onItemClickFun { position, _ ->
                            if (mOrderStatusTabAdapter.chooseIndex != position) {
                                mOrderStatusTabAdapter.chooseIndex = position
                                // Rebinds every tab, so the previously chosen tab loses its
                                // highlight as well.
                                mOrderStatusTabAdapter.notifyItemRangeChanged(0, mOrderStatusTabList.size)
                                orderStatus = mOrderStatusTabList[position].id
                                // Asks for the new status from cursor "0". firstLoad set below
                                // makes the answer replace the current list.
                                orderViewModel.orderListEvent.value = Params("0", pageSize, orderStatus)
                                requireView().tv_orderListBottomHints.visibility = View.GONE
                                firstLoad = true
                                isCanLoad = true
                            }
                        }
                    }
                    // The first tab is the initial filter. An empty tab list makes this index
                    // throw.
                    orderStatus = mOrderStatusTabList[0].id
                    orderViewModel.orderListEvent.value = Params(orderid, pageSize, orderStatus)
                }
                Status.ERROR -> {
                    it.throwable?.message?.let { message -> Logger.INS.d(message = message) }
                }
                Status.LOADING -> {
                    Logger.INS.d(message = "订单状态获取中……")
                }
            }
        })

        orderViewModel.orderListResource.observe(this, Observer {
            // The refresh spinner is stopped for every result status, including LOADING.
            if (requireView().srl_orderList.isRefreshing) {
                requireView().srl_orderList.isRefreshing = false
            }
            when (it.status) {
                Status.SUCCESS -> {
                    requireView().pb_orderListBottomLoading.visibility = View.GONE
                    // Hides the bottom progress bar shown by loadMoreOrder before passing the page
                    // on.
                    showOrderList(it.data!!)
                }
                Status.ERROR -> {
                    it.throwable?.message?.let { message -> Logger.INS.d(message = message) }
                }
                Status.LOADING -> {
                    Logger.INS.d(message = "订单列表获取中……")
                }
            }
        })
    }

    override fun initView() {
        requireView().llTitleBar.initTitleBar(this, true, "订单列表")
        orderViewModel.orderStatusEvent.value = true
        requireView().srl_orderList.setOnRefreshListener {
            // Pull-to-refresh starts again from cursor "0" with the current status, and the flags
            // make the result replace the list.
            orderViewModel.orderListEvent.value = Params("0", pageSize, orderStatus)
            firstLoad = true
            isCanLoad = true
        }

        //仅在列表滑到顶部时允许下拉刷新
        requireView().rv_orderList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                var firstVisableItemTop = 0
                // With no children the top stays 0, so refresh stays enabled on an empty list.
                if (requireView().rv_orderList != null && requireView().rv_orderList.childCount != 0) {
                    firstVisableItemTop = requireView().rv_orderList.getChildAt(0).top
                }
                // A first child partly scrolled above the top, e.g. top = -30, disables refresh
                // until it is back at 0 or below.
                requireView().srl_orderList.isEnabled = firstVisableItemTop >= 0
            }
        })
    }

    private fun showOrderList(data: List<OrderEntity>) {
        if (firstLoad) {
            firstLoad = false
            firstLoadOrderList()
        }

        // Example: 5 orders shown and a page of 10 arrives, so insertsize is 5 and positions 5 to
        // 14 are announced as inserted.
        if (data.size > 0) {
            // The last order of the page becomes the cursor for the next load-more request.
            orderid = data[data.size - 1].orderid
            val insertsize: Int = requireView().rv_orderList.adapter?.itemCount ?: 0
            mOrderList.addAll(data)
            requireView().rv_orderList.adapter!!.notifyItemRangeInserted(insertsize, data.size)
            requireView().rv_orderList.adapter!!.notifyItemRangeChanged(insertsize, mOrderList.size)
        }

        // Switches between the no-data layout and the list, based on the total kept so far and not
        // on this page alone.
        if (mOrderList.size > 0) {
            requireView().ll_commonNoData.visibility = View.GONE
            requireView().rv_orderList.visibility = View.VISIBLE
        } else {
            requireView().ll_commonNoData.visibility = View.VISIBLE
            requireView().rv_orderList.visibility = View.GONE
        }

        // An empty page after earlier orders means the end was reached: show the hint and stop
        // further loading.
        if (mOrderList.size > 0 && data.size == 0) {
            requireView().pb_orderListBottomLoading.visibility = View.GONE
            requireView().tv_orderListBottomHints.visibility = View.VISIBLE
            isCanLoad = false
        }
    }

    private fun firstLoadOrderList() {
        val context = requireContext()
        // The load-more listener is added with the first adapter only; a refresh or tab switch
        // keeps it.
        val isFirstAdapter = requireView().rv_orderList.adapter == null
        // The adapter holds this same list, so appending to mOrderList in showOrderList changes
        // what the adapter shows.
        mOrderList = mutableListOf()
        mOrderListAdapter = OrderListAdapter(context, mOrderList)
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        requireView().rv_orderList.layoutManager = linearLayoutManager
        requireView().rv_orderList.adapter = mOrderListAdapter
        mOrderListAdapter.setItemListener {
            onItemClickFun { position, _ ->
                startActivity(Intent(context, OrderDetailActivity::class.java).apply {
                    // The position indexes mOrderList, which is the list the adapter was given.
                    putExtra("orderid", mOrderList[position].orderid)
                })
            }
        }

        if (isFirstAdapter) requireView().rv_orderList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val layoutManager = recyclerView.layoutManager!!
                val visibleItemCount = layoutManager.childCount
                val totalItemCount = layoutManager.itemCount
                // Example: with 10 items, a last completely visible position of 9 is at least 10 -
                // 1, so loadMoreOrder runs once scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && visibleItemCount > 0) {
                    if (lastCompletelyVisibleItemPosition >= totalItemCount - 1) {
                        loadMoreOrder()
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val layoutManager = recyclerView.layoutManager
                if (layoutManager is LinearLayoutManager) {
                    // Only a LinearLayoutManager gives this position. With any other manager the
                    // old value is kept.
                    lastCompletelyVisibleItemPosition =
                        layoutManager.findLastCompletelyVisibleItemPosition()
                } else {
                    Log.e("log_test", "Unsupported LayoutManager.")
                }

                // Scrolling back up hides the end-of-list hint once loading has stopped.
                if (dy < 0 && !isCanLoad) {
                    requireView().tv_orderListBottomHints.visibility = View.GONE
                }
            }
        })
    }

    private fun loadMoreOrder() {
        Log.e("log_test", "到底部了")
        // When loading has stopped, reaching the bottom only shows the end hint again.
        if (!isCanLoad) {
            requireView().tv_orderListBottomHints.visibility = View.VISIBLE
            return
        }
        requireView().pb_orderListBottomLoading.visibility = View.VISIBLE
        // Requests the next page after the current cursor. The progress bar shown above is hidden
        // when a success result arrives.
        orderViewModel.orderListEvent.value = Params(orderid, pageSize, orderStatus)
    }

    override fun getLayoutRes(): Int = R.layout.fragment_order_list
}
