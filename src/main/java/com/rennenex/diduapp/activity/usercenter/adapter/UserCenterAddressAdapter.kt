/*
 * Shows saved addresses as rows of a title, the address with its house number, and the consignee
 * with a phone number, each row holding an edit and a delete button. Tapping the row flips which
 * of the two buttons is visible. Edit and delete taps go to the listener set through
 * setItemListener, whose block fills a UserCenterAddressBuilder with one lambda per action. The
 * adapter only reads addressList and never changes it.
 */
package com.rennenex.diduapp.activity.usercenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressEntity

class UserCenterAddressAdapter(val addressList: List<AddressEntity>): RecyclerView.Adapter<UserCenterAddressAdapter.ViewHolder>() {

    interface UserCenterAddressCallback{
        fun onItemDelete(position: Int)
        fun onItemEdit(position: Int)
    }

    private lateinit var listener: UserCenterAddressCallback
    /**
     * Builds a UserCenterAddressBuilder, lets the caller's block register lambdas on it, then
     * keeps it as listener. Both onItemEditFun and onItemDeleteFun must be called inside the
     * block. Each lambda is lateinit, so tapping a button whose lambda was never set throws
     * UninitializedPropertyAccessException.
     */
    fun setItemListener(listener:UserCenterAddressBuilder.() -> Unit){
        UserCenterAddressBuilder().run {
            this.listener()
            this@UserCenterAddressAdapter.listener = this
        }
    }

    class UserCenterAddressBuilder: UserCenterAddressCallback {
        private lateinit var onItemEditListener: (position:Int) -> Unit
        override fun onItemEdit(position: Int) {
            onItemEditListener(position)
        }
        fun onItemEditFun(listener: (position: Int) -> Unit){
            onItemEditListener = listener
        }

        private lateinit var onItemDeleteListener: (position:Int) -> Unit
        override fun onItemDelete(position: Int) {
            onItemDeleteListener(position)
        }

        fun onItemDeleteFun(listener:(position:Int) -> Unit){
            onItemDeleteListener = listener
        }
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val ll_userCenterAddressItemBox: LinearLayout= view.findViewById(R.id.ll_userCenterAddressItemBox)
        val tv_userCenterAddressItemTitle: TextView= view.findViewById(R.id.tv_userCenterAddressItemTitle)
        val tv_userCenterAddressItemDetail: TextView= view.findViewById(R.id.tv_userCenterAddressItemDetail)
        val tv_userCenterAddressItemPhone: TextView= view.findViewById(R.id.tv_userCenterAddressItemPhone)
        val tv_btn_userCenterAddressItemEdit: TextView= view.findViewById(R.id.tv_btn_userCenterAddressItemEdit)
        val tv_btn_userCenterAddressItemDelete: TextView= view.findViewById(R.id.tv_btn_userCenterAddressItemDelete)
    }

    override fun getItemCount(): Int {
        return addressList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_usercenter_address, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = addressList[position]

        holder.tv_userCenterAddressItemTitle.text = item.signbuilding
        // The parts are joined with two spaces, so an address "A" with house number "12" shows as
        // "A  12". The phone line below uses three spaces between consignee and mobile.
        holder.tv_userCenterAddressItemDetail.text = item.address  + "  " + item.housenum
        holder.tv_userCenterAddressItemPhone.text = item.consignee + "   " + item.mobile


        // Tapping the row switches between showing the delete and the edit button
        holder.ll_userCenterAddressItemBox.setOnClickListener {
            // The choice depends only on the delete button's current visibility. When it is
            // visible, delete hides and edit shows; in any other state, GONE or INVISIBLE, delete
            // shows and edit hides.
            if(holder.tv_btn_userCenterAddressItemDelete.visibility == View.VISIBLE){
                holder.tv_btn_userCenterAddressItemDelete.visibility = View.GONE
                holder.tv_btn_userCenterAddressItemEdit.visibility = View.VISIBLE
            }else{
                holder.tv_btn_userCenterAddressItemDelete.visibility = View.VISIBLE
                holder.tv_btn_userCenterAddressItemEdit.visibility = View.GONE
            }
        }

        // Both buttons pass the position captured when the row was bound, not one looked up at tap
        // time.
        holder.tv_btn_userCenterAddressItemEdit.setOnClickListener {
            listener.onItemEdit(position)
        }

        holder.tv_btn_userCenterAddressItemDelete.setOnClickListener {
            listener.onItemDelete(position)
        }

    }
}
