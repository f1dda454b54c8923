/*
 * Handles taps on the comment rating options in the order detail dialog by changing the adapter's
 * chooseIndex and redrawing the list.
 */
package com.rennenex.diduapp.activity.order

import com.rennenex.diduapp.activity.order.adapter.OrderCommentStartAdapter

/**
 * 订单评论弹窗上评价等级的选择
 */
class OrderCommentStartInitializer(private val orderDetailActivity : OrderDetailActivity) :
    (OrderCommentStartAdapter.OrderCommentStartBuilder) -> Unit {
    override fun invoke(builder: OrderCommentStartAdapter.OrderCommentStartBuilder) {
        builder.onItemClickFun { index, _ ->
            if (orderDetailActivity.mCommentStartAdapter.chooseIndex == index) {
                // Tapping the row that is already chosen clears the choice to -1 only when it is
                // row 0. Tapping any other chosen row again changes nothing.
                if (index == 0) {
                    orderDetailActivity.mCommentStartAdapter.chooseIndex = -1
                    orderDetailActivity.mCommentStartAdapter.notifyItemRangeChanged(0, orderDetailActivity.mCommentStartList.size)
                }
            } else {
                orderDetailActivity.mCommentStartAdapter.chooseIndex = index
                // The refresh covers the whole list, so both the previously chosen row and the new
                // one redraw with the right state.
                orderDetailActivity.mCommentStartAdapter.notifyItemRangeChanged(0, orderDetailActivity.mCommentStartList.size)
            }
        }
    }
}
