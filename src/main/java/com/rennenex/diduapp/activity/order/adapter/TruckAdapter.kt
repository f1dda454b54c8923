/*
 * Lists truck types by type_text and styles the entry at chooseIndex with a selected background
 * and text color. The first selection comes from preChooseIndex, which defaults to the first item.
 * Clicks go to a lambda registered through TruckBuilder in setItemListener. Moving the selection
 * is left to the caller, which sets chooseIndex and rebinds.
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
import com.rennenex.diduapp.activity.order.entity.TruckEntity

class TruckAdapter(val truckList: List<TruckEntity>, preChooseIndex: Int = 0) : RecyclerView.Adapter<TruckAdapter.ViewHolder>() {

    private lateinit var listener: TruckCallback
    /**
     * Changing this only affects rows bound afterwards, so visible rows keep their old style until
     * the adapter is notified.
     */
    var chooseIndex = preChooseIndex;

    fun setItemListener(listener: (TruckBuilder.() -> Unit)) {
        // The listener must be set before the first click, because onBindViewHolder's click
        // handler reads the lateinit listener.
        this.listener = TruckBuilder().also(listener)
    }

    override fun getItemCount(): Int {
        return truckList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_truck, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val truck = truckList[position]
        holder.tv_orderTruckName.text = truck.type_text

        // Each branch sets both background and text color, overwriting whatever a recycled holder
        // carried.
        if (chooseIndex == position) {
            holder.ll_btn_orderTruckItem.setBackgroundResource(R.drawable.style_order_truck_box_item)
            holder.tv_orderTruckName.setTextColor(Color.parseColor("#FFFFFF"))
        } else {
            holder.ll_btn_orderTruckItem.setBackgroundResource(R.drawable.style_order_truck_box_item2)
            holder.tv_orderTruckName.setTextColor(Color.parseColor("#9E9EA6"))
        }

        // A new listener is attached on every bind and replaces the previous one on the reused
        // view, so a click reports the position the holder was last bound to.
        holder.ll_btn_orderTruckItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onItemClick(position, holder)
            }
        })
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_btn_orderTruckItem: LinearLayout
        val tv_orderTruckName: TextView

        init {
            ll_btn_orderTruckItem = view.findViewById(R.id.ll_btn_orderTruckItem)
            tv_orderTruckName = view.findViewById(R.id.tv_orderTruckName)
        }
    }

    interface TruckCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    class TruckBuilder : TruckCallback {
        private lateinit var onItemClickListener: ((Int, ViewHolder) -> Unit)
        /**
         * Throws if onItemClickFun was never called, since the lambda is lateinit.
         */
        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener(position, holder)
        }

        fun onItemClickFun(listener: (Int, ViewHolder) -> Unit) {
            this.onItemClickListener = listener
        }
    }
}
