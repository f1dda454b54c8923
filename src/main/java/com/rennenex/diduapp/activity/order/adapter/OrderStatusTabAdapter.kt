/*
 * Shows one tab per entry in tabList and marks the tab at chooseIndex as selected, using a
 * different text color and a visible indicator view. Clicks go to a callback built by
 * setItemListener from a DSL block. The adapter never changes chooseIndex itself, so the caller
 * must update it and request a rebind to move the highlight.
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
import com.rennenex.diduapp.activity.order.entity.OrderStatusTabEntity

class OrderStatusTabAdapter(val tabList: List<OrderStatusTabEntity>) : RecyclerView.Adapter<OrderStatusTabAdapter.ViewHolder>() {

    /**
     * Must be set through setItemListener before any tab is clicked, because reading an unset
     * lateinit throws.
     */
    private lateinit var listener: OrderStatusTabCallback

    /**
     * This is a zero-based index, and if it falls outside 0 until tabList.size, no tab is shown as
     * selected.
     */
    var chooseIndex: Int = 0;

    fun setItemListener(listener: (OrderStatusTabBuilder.() -> Unit)) {
        // Creates the builder and runs the caller's block on it, so setItemListener {
        // onItemClickFun { pos, h -> ... } } stores the lambda that later clicks invoke.
        this.listener = OrderStatusTabBuilder().also(listener)
    }

    override fun getItemCount(): Int {
        return tabList.size
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_list_status_tab, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = tabList[position]
        holder.tv_orderListStatusName.text = item.text

        // Both branches set color and visibility, because a recycled holder still carries the look
        // of the row it showed before.
        if (position == chooseIndex) {
            holder.tv_orderListStatusName.setTextColor(Color.parseColor("#2C2C3C"))
            holder.v_orderListStatusChoose.visibility = View.VISIBLE
        } else {
            holder.tv_orderListStatusName.setTextColor(Color.parseColor("#9E9EA6"))
            holder.v_orderListStatusChoose.visibility = View.INVISIBLE
        }

        // Passes along the position this holder was bound with and the holder itself, so the
        // callback can restyle that row directly.
        holder.rl_orderListStatusItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onItemClick(position, holder)
            }
        })
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var rl_orderListStatusItem: LinearLayout

        init {
            rl_orderListStatusItem = view.findViewById(R.id.rl_orderListStatusItem)
        }

        val tv_orderListStatusName: TextView = view.findViewById(R.id.tv_orderListStatusName)
        val v_orderListStatusChoose: View = view.findViewById(R.id.v_orderListStatusChoose)
    }

    interface OrderStatusTabCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    class OrderStatusTabBuilder : OrderStatusTabCallback {
        /**
         * This stays unset until onItemClickFun runs, and calling onItemClick before then throws.
         */
        private lateinit var onItemClickListener: ((Int, ViewHolder) -> Unit)
        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener(position, holder)
        }

        fun onItemClickFun(listener: (Int, ViewHolder) -> Unit) {
            this.onItemClickListener = listener
        }
    }
}
