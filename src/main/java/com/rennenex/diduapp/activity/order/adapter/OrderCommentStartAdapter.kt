/*
 * Draws one star image per element of list, where only the list's size is used, and reports taps
 * on a star through the OrderCommentStartCallback set by setItemListener. The caller turns a tap
 * into a rating by setting chooseIndex and rebinding, since the adapter never changes chooseIndex
 * itself.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R

class OrderCommentStartAdapter(private val list: List<Int>) :
    RecyclerView.Adapter<OrderCommentStartAdapter.ViewHolder>() {

    private lateinit var listener: OrderCommentStartCallback

    /**
     * A value of -1 matches no position, so every star starts with home_pinjia_icon_star21. For
     * example, with five stars and chooseIndex 2, positions 0 to 2 get home_pinjia_icon_star2, and
     * positions 3 and 4 get home_pinjia_icon_star21.
     */
    var chooseIndex = -1

    interface OrderCommentStartCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    class OrderCommentStartBuilder : OrderCommentStartCallback {
        private lateinit var onItemClickListener: ((position: Int, holder: ViewHolder) -> Unit)
        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener.invoke(position, holder)
        }

        fun onItemClickFun(listener: (position: Int, holder: ViewHolder) -> Unit) {
            onItemClickListener = listener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_detail_dialog_comment_start, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Stars up to and including chooseIndex are shown as selected
        if (position > chooseIndex) {
            holder.iv_orderDetailDialogCommentStart.setImageResource(R.drawable.home_pinjia_icon_star21)
        } else {
            holder.iv_orderDetailDialogCommentStart.setImageResource(R.drawable.home_pinjia_icon_star2)
        }
        // Hands the callback the bound position, which is the star's index. setItemListener must
        // have run before the first tap.
        holder.iv_orderDetailDialogCommentStart.setOnClickListener {
            listener.onItemClick(position, holder)
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val iv_orderDetailDialogCommentStart: ImageView =
            view.findViewById(R.id.iv_orderDetailDialogCommentStart)
    }

    fun setItemListener(listener: (OrderCommentStartBuilder.() -> Unit)) {
        this.listener = OrderCommentStartBuilder().also(listener)
    }
}
