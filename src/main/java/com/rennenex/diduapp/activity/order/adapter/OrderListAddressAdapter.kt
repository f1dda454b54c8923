/*
 * Binds a list of addresses to rows drawn as a vertical route. The first row gets a start mark,
 * the last row an end mark and the rows between a via mark, with connector lines above and below
 * that join neighbouring rows. Each row also shows the entity's signbuilding text.
 * OrderListAdapter creates one of these for each order row's shipaddress list.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressEntity

class OrderListAddressAdapter(private val orderAddressList: List<AddressEntity>) : RecyclerView.Adapter<OrderListAddressAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return orderAddressList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_order_list_item_address,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity: AddressEntity = orderAddressList[position]

        //头部
        if(position == 0){
            // The first row has nothing above it, so its top line is INVISIBLE. Unlike GONE, that
            // keeps the space the line takes in the layout.
            holder.ll_orderListSimpleMarkTop.visibility = View.INVISIBLE
            holder.ll_orderListSimpleMarkBottom.visibility = View.VISIBLE

            holder.ll_addressMarkStart.visibility = View.VISIBLE
            holder.ll_addressMarkTu.visibility = View.GONE
            holder.ll_addressMarkEnd.visibility = View.GONE
        }
        //尾巴
        else if(position == orderAddressList.size - 1){
            // For three addresses, positions 0, 1 and 2 get start, via and end marks. A single
            // address takes only the first branch, so it shows a start mark with a bottom line.
            holder.ll_orderListSimpleMarkTop.visibility = View.VISIBLE
            holder.ll_orderListSimpleMarkBottom.visibility = View.GONE

            holder.ll_addressMarkStart.visibility = View.GONE
            holder.ll_addressMarkTu.visibility = View.GONE
            holder.ll_addressMarkEnd.visibility = View.VISIBLE
        }
        else {
            // Middle rows connect both ways, so both lines show.
            holder.ll_orderListSimpleMarkTop.visibility = View.VISIBLE
            holder.ll_orderListSimpleMarkBottom.visibility = View.VISIBLE

            holder.ll_addressMarkStart.visibility = View.GONE
            holder.ll_addressMarkTu.visibility = View.VISIBLE
            holder.ll_addressMarkEnd.visibility = View.GONE
        }

        holder.tv_orderListSimpleAddressText.text = entity.signbuilding

    }

    /**
     * Holds the two connector lines and the three mark layouts. Each bind sets all five views, so
     * exactly one mark is visible and a recycled holder keeps nothing from another position.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        //线
        val ll_orderListSimpleMarkTop: View = view.findViewById(R.id.ll_orderListSimpleMarkTop)

        val ll_orderListSimpleMarkBottom: View = view.findViewById(R.id.ll_orderListSimpleMarkBottom)

        //点前
        val ll_addressMarkStart: LinearLayout = view.findViewById(R.id.ll_addressMarkStart)

        //点终
        val ll_addressMarkEnd: LinearLayout = view.findViewById(R.id.ll_addressMarkEnd)

        //点途
        val ll_addressMarkTu: LinearLayout = view.findViewById(R.id.ll_addressMarkTu)

        val tv_orderListSimpleAddressText: TextView = view.findViewById(R.id.tv_orderListSimpleAddressText)

    }
}
