/*
 * Shows an order's price lines as two-column rows, taking each row's label and value from one
 * DiDuMap entry in the list the adapter holds.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.entity.DiDuMap

class OrderDetailPriceAdapter(private val priceList: MutableList<DiDuMap>): RecyclerView.Adapter<OrderDetailPriceAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return priceList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_detail_price, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val map = priceList[position]
        // The entry's text field fills the name column and its key field fills the value column.
        // Neither is formatted here, so any currency or units must already be in those strings.
        holder.tv_orderDetailPriceName.text = map.text
        holder.tv_orderDetailPriceValue.text = map.key
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tv_orderDetailPriceName: TextView = view.findViewById(R.id.tv_orderDetailPriceName)
        val tv_orderDetailPriceValue: TextView = view.findViewById(R.id.tv_orderDetailPriceValue)
    }
}
