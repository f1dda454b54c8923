/*
 * Lists addresses with the building name, the street joined to the house number, and an optional
 * consignee line, and forwards row taps to a callback. The callback is set through
 * setItemListener, which creates an AddressCommonBuilder and runs the caller's block on it, so the
 * caller writes setItemListener { onItemClickFun { position, holder -> ... } }. setItemListener
 * must run before the first tap, and the block must call onItemClickFun, or the unset lateinit
 * property throws when a row is tapped.
 */
package com.rennenex.diduapp.activity.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressEntity

class AddressCommonAdapter(private val addressList: List<AddressEntity>) : RecyclerView.Adapter<AddressCommonAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_addressBase: LinearLayout = view.findViewById(R.id.ll_addressBase)
        val tv_addressBaseName: TextView = view.findViewById(R.id.tv_addressBaseName)
        val tv_addressBaseDetail: TextView = view.findViewById(R.id.tv_addressBaseDetail)
        val tv_addressBaseConsignee: TextView = view.findViewById(R.id.tv_addressBaseConsignee)
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_address_base_1, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val addressEntity = addressList[position]
        holder.tv_addressBaseName.text = addressEntity.signbuilding
        // The two parts are joined with no separator, so address "Park Road" with housenum "12"
        // shows as "Park Road12".
        holder.tv_addressBaseDetail.text = addressEntity.address + addressEntity.housenum
        // The line is hidden only when both fields are empty strings; with consignee "" and mobile
        // "555", it still shows six spaces followed by "555".
        if (addressEntity.consignee == "" && addressEntity.mobile == "") {
            holder.tv_addressBaseConsignee.visibility = View.GONE
        } else {
            holder.tv_addressBaseConsignee.visibility = View.VISIBLE
            holder.tv_addressBaseConsignee.text = addressEntity.consignee + "      " + addressEntity.mobile
        }
        holder.ll_addressBase.setOnClickListener {
            // The tap passes the bind-time position and this holder, so the handler can read
            // addressList at that index or change the row's views.
            listener.onItemClick(position, holder)
        }
    }

    interface AddressCommonCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    private lateinit var listener: AddressCommonCallback

    fun setItemListener(listener: AddressCommonBuilder.() -> Unit) {
        this.listener = AddressCommonBuilder().apply {
            listener.invoke(this)
        }
    }

    /**
     * Turns a plain lambda into an AddressCommonCallback by storing it through onItemClickFun and
     * forwarding every onItemClick call to it.
     */
    class AddressCommonBuilder : AddressCommonCallback {

        private lateinit var onItemClickListener: ((position: Int, holder: AddressCommonAdapter.ViewHolder) -> Unit)

        override fun onItemClick(position: Int, holder: AddressCommonAdapter.ViewHolder) { onItemClickListener.invoke(position, holder)
        }

        fun onItemClickFun(listener: (position: Int, holder: AddressCommonAdapter.ViewHolder) -> Unit){
            onItemClickListener = listener
        }

    }

}
