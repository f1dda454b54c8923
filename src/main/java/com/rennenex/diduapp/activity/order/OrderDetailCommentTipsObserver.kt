/*
 * Reacts to the result of loading the order comment tags. On success it stores the list on the
 * activity and builds a new adapter over it. It then lays the dialog's RecyclerView out as a
 * three-column vertical staggered grid and installs a click handler that toggles each tag's flag
 * and restyles its row. An error shows a toast only when the throwable carries a message, and
 * loading only writes a debug log.
 */
package com.rennenex.diduapp.activity.order

import android.graphics.Color
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.OrderCommentTipsAdapter
import com.rennenex.diduapp.activity.order.entity.OrderCommentTipsEntity
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.common.ToastUtil

/**
 * 获取请求订单评价标签返回的结果
 */
internal class OrderDetailCommentTipsObserver(private val orderDetailActivity : OrderDetailActivity) :
    Observer<Resource<List<OrderCommentTipsEntity>>> {
    override fun onChanged(it: Resource<List<OrderCommentTipsEntity>>) {
        when (it.status) {
            Status.SUCCESS -> {
                // Success is expected to carry data, and a null here throws because of the forced
                // non-null access.
                orderDetailActivity.mCommentTipsList = it.data!!

                // Each success replaces the activity's adapter, so the click handler below has to
                // be installed again on the new instance.
                orderDetailActivity.mCommentTipsAdapter = OrderCommentTipsAdapter(orderDetailActivity.mCommentTipsList)
                orderDetailActivity.findViewById<RecyclerView>(R.id.rv_orderDetailDialogCommentTips)
                    .layoutManager = StaggeredGridLayoutManager(
                    3, StaggeredGridLayoutManager.VERTICAL
                )
                orderDetailActivity.findViewById<RecyclerView>(R.id.rv_orderDetailDialogCommentTips)
                    .adapter = orderDetailActivity.mCommentTipsAdapter

                // 给该列表设置内部点击事件
                orderDetailActivity.mCommentTipsAdapter.setItemListener {
                    // The flag is flipped before styling, so the check below reads the new state.
                    // A selected tag gets the red bordered style, and an unselected one gets the
                    // grey style.
                    onItemClickFun { index, holder ->
                        orderDetailActivity.mCommentTipsList[index].flag =
                            !orderDetailActivity.mCommentTipsList[index].flag

                        if (orderDetailActivity.mCommentTipsList[index].flag) {
                            holder.orderDetailDialogCommentTipsBox
                                .setBackgroundResource(R.drawable.style_common_btn_red_k_16)
                            holder.tv_orderDetailDialogCommentTipsText
                                .setTextColor(Color.parseColor("#F34105"))
                        } else {
                            holder.orderDetailDialogCommentTipsBox
                                .setBackgroundResource(R.drawable.style_common_btn_grey_k_16)
                            holder.tv_orderDetailDialogCommentTipsText
                                .setTextColor(Color.parseColor("#2C2C3C"))
                        }
                    }
                }
            }

            Status.ERROR -> {
                // A failure without a message shows no toast at all.
                it.throwable?.message?.let { message -> ToastUtil.show(orderDetailActivity, message) }
            }

            Status.LOADING -> {
                Logger.INS.d(msg = "获取订单tips中……")
            }
        }
    }
}
