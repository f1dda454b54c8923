/*
 * Shows UserCenterButtonGroupItem rows with a title and an optional extra text box.
 * onCreateViewHolder inflates each row, ViewHolder finds its views once, and onBindViewHolder
 * fills them for each position. A tap posts a CommonJumpActivityEvent carrying the item to the
 * default EventBus, so a registered subscriber must handle it.
 */
package com.rennenex.diduapp.activity.usercenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.event.CommonJumpActivityEvent
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem

import org.greenrobot.eventbus.EventBus

class UserCenterMineThreeAdapter(val itemList: List<UserCenterButtonGroupItem>):
    RecyclerView.Adapter<UserCenterMineThreeAdapter.ViewHolder>()
{
    override fun getItemCount(): Int =  itemList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_usercenter_three_line_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.tv_userCenterThreeLineItemTitle.text = item.text
        // Both branches set visibility because holders are recycled: without the GONE branch, a
        // row whose otherContent is empty could keep the box shown for an earlier item.
        if (item.otherContent != ""){
            holder.ll_userCenterThreeLineItemOtherBox.visibility = View.VISIBLE
            holder.tv_userCenterThreeLineItemOtherText.text = item.otherContent
        } else {
            holder.ll_userCenterThreeLineItemOtherBox.visibility = View.GONE
        }
        // The listener is replaced on every bind so that a recycled row posts its current item,
        // not the one it was first bound to.
        holder.ll_userCenterThreeLineItemBox.setOnClickListener{
            EventBus.getDefault().post(CommonJumpActivityEvent(item))
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val ll_userCenterThreeLineItemBox: LinearLayout = view.findViewById(R.id.ll_userCenterThreeLineItemBox)
        val tv_userCenterThreeLineItemTitle: TextView = view.findViewById(R.id.tv_userCenterThreeLineItemTitle)
        val ll_userCenterThreeLineItemOtherBox: LinearLayout = view.findViewById(R.id.ll_userCenterThreeLineItemOtherBox)
        val tv_userCenterThreeLineItemOtherText: TextView = view.findViewById(R.id.tv_userCenterThreeLineItemOtherText)
    }

}
