/*
 * Shows each OrderCommentTipsEntity's text as a tag box, drawn either with the
 * style_common_btn_red_k_16 background and accent text or with the style_common_btn_grey_k_16
 * background and dark text. singleAndMore decides which boxes get the first style: when it is
 * true, chooseIndex is read, so at most one box lights up; when it is false, each entity's flag is
 * read, so any number can. Taps reach the OrderCommentTipsCallback set by setItemListener. The
 * adapter changes neither chooseIndex nor flag, so the caller updates them and rebinds to show the
 * change.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.entity.OrderCommentTipsEntity

class OrderCommentTipsAdapter(private val tipsList: List<OrderCommentTipsEntity>) :
    RecyclerView.Adapter<OrderCommentTipsAdapter.ViewHolder>() {

    /**
     * Must be set through setItemListener before any tap, because each box's click handler reads
     * it.
     */
    private lateinit var listener: OrderCommentTipsCallback

    /**
     * Defaults to false, so unless the caller switches it on, highlighting follows entity.flag and
     * chooseIndex is ignored.
     */
    var singleAndMore = false

    /**
     * Only consulted when singleAndMore is true. A value of -1 matches no position, so in that
     * mode no box starts highlighted; with chooseIndex 3, only the fourth box gets the highlighted
     * style.
     */
    var chooseIndex = -1

    interface OrderCommentTipsCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    class OrderCommentTipsBuilder : OrderCommentTipsCallback {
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
                .inflate(R.layout.item_order_detail_dialog_comment_tips, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return tipsList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = tipsList[position]
        holder.run {
            tv_orderDetailDialogCommentTipsText.text = entity.text
            // Single choice highlights chooseIndex; otherwise each entity's flag decides
            if (singleAndMore) {
                if (position == chooseIndex) {
                    orderDetailDialogCommentTipsBox.setBackgroundResource(R.drawable.style_common_btn_red_k_16)
                    tv_orderDetailDialogCommentTipsText.setTextColor(Color.parseColor("#F34105"))
                } else {
                    orderDetailDialogCommentTipsBox.setBackgroundResource(R.drawable.style_common_btn_grey_k_16)
                    tv_orderDetailDialogCommentTipsText.setTextColor(Color.parseColor("#2C2C3C"))
                }
            } else {
                // Every branch sets both the background and the text color, so a recycled holder
                // never keeps the highlight of the entity it showed before.
                if (entity.flag) {
                    orderDetailDialogCommentTipsBox.setBackgroundResource(R.drawable.style_common_btn_red_k_16)
                    tv_orderDetailDialogCommentTipsText.setTextColor(Color.parseColor("#F34105"))
                } else {
                    orderDetailDialogCommentTipsBox.setBackgroundResource(R.drawable.style_common_btn_grey_k_16)
                    tv_orderDetailDialogCommentTipsText.setTextColor(Color.parseColor("#2C2C3C"))
                }
            }
            // Passes the bound position, letting the caller look up the tapped entity in tipsList.
            orderDetailDialogCommentTipsBox.setOnClickListener {
                listener.onItemClick(position, holder)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val orderDetailDialogCommentTipsBox: LinearLayout =
            view.findViewById(R.id.orderDetailDialogCommentTipsBox)
        val tv_orderDetailDialogCommentTipsText: TextView =
            view.findViewById(R.id.tv_orderDetailDialogCommentTipsText)
    }

    fun setItemListener(listener: (OrderCommentTipsBuilder.() -> Unit)) {
        this.listener = OrderCommentTipsBuilder().also(listener)
    }
}
