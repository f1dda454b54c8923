/*
 * Lists previously used addresses with the same fields and rules as AddressCommonAdapter, but it
 * inflates item_address_base_finish and listens for taps on ll_addressBaseHistory. Taps reach a
 * callback installed by setItemListener. That method builds an AddressHistoryBuilder and applies
 * the caller's block to it, so the block must call onItemClickFun. The listener must also be set
 * before any row is tapped, because both listener fields are lateinit and throw if read unset.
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

class AddressHistoryAdapter(private val addressList: List<AddressEntity>) : RecyclerView.Adapter<AddressHistoryAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_addressBaseHistory: LinearLayout = view.findViewById(R.id.ll_addressBaseHistory)
        val tv_addressBaseName: TextView = view.findViewById(R.id.tv_addressBaseName)
        val tv_addressBaseDetail: TextView = view.findViewById(R.id.tv_addressBaseDetail)
        val tv_addressBaseConsignee: TextView = view.findViewById(R.id.tv_addressBaseConsignee)
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_address_base_finish, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val addressEntity = addressList[position]
        holder.tv_addressBaseName.text = addressEntity.signbuilding
        // Street and house number are joined directly, so "Park Road" with "12" becomes "Park
        // Road12".
        holder.tv_addressBaseDetail.text = addressEntity.address + addressEntity.housenum
        // Both fields must be empty strings to hide the line; if only one is empty, the line still
        // shows the six-space gap and the other value.
        if (addressEntity.consignee == "" && addressEntity.mobile == "") {
            holder.tv_addressBaseConsignee.visibility = View.GONE  // 隐藏
        } else {
            holder.tv_addressBaseConsignee.visibility = View.VISIBLE
            holder.tv_addressBaseConsignee.text = addressEntity.consignee + "      " + addressEntity.mobile
        }
        holder.ll_addressBaseHistory.setOnClickListener {
            // Passes the position captured at bind time, not the holder's current adapter
            // position, together with the holder itself.
            listener.onItemClick(position, holder)
        }
    }

    interface AddressHistoryCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    private lateinit var listener: AddressHistoryCallback

    fun setItemListener(listener: AddressHistoryBuilder.() -> Unit) {
        this.listener = AddressHistoryBuilder().apply {
            listener.invoke(this)
        }
    }

    /**
     * Implements AddressHistoryCallback by keeping the lambda given to onItemClickFun and calling
     * it for each onItemClick; a later call to onItemClickFun replaces the earlier lambda.
     */
    class AddressHistoryBuilder : AddressHistoryCallback {

        private lateinit var onItemClickListener: ((position: Int, holder: AddressHistoryAdapter.ViewHolder) -> Unit)

        override fun onItemClick(position: Int, holder: AddressHistoryAdapter.ViewHolder) { onItemClickListener.invoke(position, holder)
        }

        fun onItemClickFun(listener: (position: Int, holder: AddressHistoryAdapter.ViewHolder) -> Unit){
            onItemClickListener = listener
        }

    }
}
