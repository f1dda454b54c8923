/*
 * Renders a list of truck-info strings as a bulleted RecyclerView list, with one TextView per row
 * inflated from the driver-info item layout.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R

class OrderDetailDriverTruckInfoAdapter(val truckInfoList: List<String>): RecyclerView.Adapter<OrderDetailDriverTruckInfoAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return truckInfoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_detail_driver_info_list, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Each entry is shown after a middle dot and two spaces, so "5m" appears as "·  5m". The
        // list is read as given, with no trimming or empty check.
        holder.tv_orderDetailDriverTruckInfoText.text = "·  ${truckInfoList[position]}"
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tv_orderDetailDriverTruckInfoText: TextView = view.findViewById(R.id.tv_orderDetailDriverTruckInfoText)
    }
}
