/*
 * Shows a paged notification list. initView asks the view model for the first page, initData
 * observes the result, and showNotifyList adds each successful page to a list that backs a
 * RecyclerView. The first success after start or pull-to-refresh rebuilds the list, the adapter
 * and the scroll listener. When scrolling stops on the last row, the next page is requested, keyed
 * by the id of the last item received, until an empty page marks the end. The fields firstLoad,
 * notifyID and isCanLoad carry this paging state between callbacks.
 */
package com.rennenex.diduapp.activity.notify

import android.util.Log
import android.view.View

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.notify.adapter.NotifyListAdapter
import com.rennenex.diduapp.activity.notify.entity.NotifyEntity
import com.rennenex.diduapp.activity.notify.model.NotifyViewModel
import com.rennenex.diduapp.common.BaseFragment
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.initTitleBar
import com.rennenex.diduapp.util.common.ToastUtil

import kotlinx.android.synthetic.main.fragment_notify.*

class NotifyFragment : BaseFragment() {

    // Created on first access, so the view model is fetched only when initView or initData first
    // uses it.
    private val notifyViewModel: NotifyViewModel by lazy {
        getInjectViewModel(NotifyViewModel::class.java)
    }


    override fun getLayoutRes(): Int  = R.layout.fragment_notify


    /**
     * 首次进入默认加载
     */
    private var firstLoad: Boolean = true


    /**
     * 初始页面
     */
    override fun initView() {

        llTitleBar.initTitleBar(this, true, "通知", false)

        // Requests the first page, with "0" as the id cursor. The answer comes back through
        // notifyListResource, which initData observes.
        notifyViewModel.notifyListEvent.value = Params(pageSize, "0")

        srl_notifyList.setOnRefreshListener {
            // Asks for the first page again and resets both flags, so the next success builds a
            // fresh list and paging can resume after an earlier end.
            notifyViewModel.notifyListEvent.value = Params(pageSize, "0")
            firstLoad = true
            isCanLoad = true
        }

    }

    /**
     * 页面数据初始化
     */
    override fun initData() {

        notifyViewModel.notifyListResource.observe(this, Observer { data ->

            if (srl_notifyList.isRefreshing) {
                // Runs for every emission, LOADING included, so the refresh spinner stops as soon
                // as any state arrives.
                srl_notifyList.isRefreshing = false
            }
            when (data.status) {
                Status.LOADING -> {
                    Logger.INS.d(msg = "通知列表获取中……")
                }
                Status.SUCCESS -> {

                    pb_notifyListBottomLoading.visibility = View.GONE

                    // A SUCCESS state is taken to carry a non-null list; a null payload would
                    // throw here.
                    showNotifyList(data.data!!)
                }
                Status.ERROR -> {
                    data.throwable?.message?.let { msg ->
                        ToastUtil.show(this.requireContext(), msg)
                    }
                }
            }
        })

        // The detail resource only logs or shows errors; no view is changed from it.
        notifyViewModel.notifyDetailResource.observe(this, Observer { data ->

            when (data.status) {
                Status.LOADING -> {
                    Logger.INS.d(msg = "通知列表获取中……")
                }
                Status.SUCCESS -> {
                    Logger.INS.d(msg = "通知列表获取成功")
                }
                Status.ERROR -> {
                    data.throwable?.message?.let { msg ->
                        ToastUtil.show(this.requireContext(), msg)
                    }
                }
            }
        })

    }

    /**
     * 展示通知列表
     */
    private fun showNotifyList(data: List<NotifyEntity>) {

        // mNotifyList is lateinit and is assigned only in firstLoadNotifyList, so this block must
        // run before the list is used below.
        if (firstLoad) {
            firstLoad = false
            firstLoadNotifyList()
        }

        if (data.size > 0) {
            // The last item's id becomes the cursor that loadMoreNotify sends for the next page.
            notifyID = data[data.size - 1].id
            // The count is read before adding, so it marks where the new rows start. With 20 shown
            // and 20 received, rows 20 to 39 are announced as inserted.
            val itemCount: Int = rv_notifyList.adapter?.itemCount ?: 0
            mNotifyList.addAll(data)

            rv_notifyList.adapter!!.notifyItemRangeInserted(itemCount, data.size)
            rv_notifyList.adapter!!.notifyItemRangeChanged(itemCount, mNotifyList.size)
        }

        if (mNotifyList.size > 0) {
            rv_notifyList.visibility = View.VISIBLE
            ll_commonNoData.visibility = View.GONE
        } else {
            ll_commonNoData.visibility = View.VISIBLE
            rv_notifyList.visibility = View.GONE
        }

        // An empty page after some items were shown means the end was reached, and further loads
        // are blocked until a refresh.
        if (mNotifyList.size > 0 && data.size == 0) {
            pb_notifyListBottomLoading.visibility = View.GONE
            tv_notifyListBottomHints.visibility = View.VISIBLE
            isCanLoad = false
        }
    }


    /**
     * 通知列表内容
     */
    private var pageSize: String = "20"
    // Id of the last notification received; it is sent as the cursor for the next page.
    private var notifyID: String = "0"
    // Becomes false once an empty page follows data; loadMoreNotify and the scroll listener both
    // read it.
    private var isCanLoad: Boolean = true
    private lateinit var mNotifyList: MutableList<NotifyEntity>

    private lateinit var mNotifyListAdapter: NotifyListAdapter

    // Written in onScrolled and read when scrolling settles, to decide whether the bottom was
    // reached.
    private var lastCompletelyVisibleItemPosition: Int = 0

    /**
     * 首次加载通知列表
     */
    private fun firstLoadNotifyList() {

        val context = this.requireContext()

        mNotifyList = mutableListOf()

        mNotifyListAdapter = NotifyListAdapter(mNotifyList)

        val layoutManager = LinearLayoutManager(context)

        layoutManager.orientation = RecyclerView.VERTICAL

        rv_notifyList.layoutManager = layoutManager

        rv_notifyList.adapter = mNotifyListAdapter

        val onScrollListener = object : RecyclerView.OnScrollListener() {

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {

                val mLayoutManager = recyclerView.layoutManager!!
                val visibleItemCount = mLayoutManager.childCount

                val totalItemCount = mLayoutManager.itemCount

                val state = newState == RecyclerView.SCROLL_STATE_IDLE
                // With 20 items, the bottom counts as reached once position 19 is fully visible,
                // because 19 >= 20 - 1.
                val isBottom = lastCompletelyVisibleItemPosition >= totalItemCount - 1
                val hasVisibleItems = visibleItemCount > 0


                // Loads only after scrolling has stopped, with rows laid out and the last row
                // fully shown.
                if (state && hasVisibleItems && isBottom) {
                    loadMoreNotify()
                }

            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {

                val mLayoutManager = recyclerView.layoutManager
                if (mLayoutManager is LinearLayoutManager) {
                    lastCompletelyVisibleItemPosition = mLayoutManager.findLastCompletelyVisibleItemPosition()
                } else {
                    Log.e("log_test", "Unsupported LayoutManager.")
                }

                /**向上滚动时隐藏底部提示*/
                val isScrollingUp = dy < 0
                // Once the end was reached, scrolling back up hides the end-of-list hint again.
                if (isScrollingUp && !isCanLoad) {
                    tv_notifyListBottomHints.visibility = View.GONE
                }

            }
        }

        // The list is rebuilt on every refresh; the listener of the previous list goes with it.
        rv_notifyList.clearOnScrollListeners()
        rv_notifyList.addOnScrollListener(onScrollListener)
    }

    private fun loadMoreNotify() {
        Log.e("log_test", "到底部了")

        // At the end of the list, this shows the hint again instead of sending a request.
        if (!isCanLoad) {
            tv_notifyListBottomHints.visibility = View.VISIBLE
            return
        }

        pb_notifyListBottomLoading.visibility = View.VISIBLE

        // Requests the page after notifyID; showNotifyList appends the response.
        notifyViewModel.notifyListEvent.value = Params(pageSize, notifyID)
    }

}
