/*
 * Renders a list of user-center entries, each row showing a value and a name from a
 * UserCenterButtonGroupItem. Rows have no callback interface. Tapping one posts a
 * CommonJumpActivityEvent carrying that row's item on the default EventBus, and whichever
 * subscriber receives it decides what happens next.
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

class UserCenterMineOneAdapter(val itemList: List<UserCenterButtonGroupItem>): RecyclerView.Adapter<UserCenterMineOneAdapter.ViewHolder>() {

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view){
        val ll_btn_userCenterOneLineItemBox: LinearLayout= view.findViewById(R.id.ll_btn_userCenterOneLineItemBox)
        val tv_userCenterOneLineItemValue: TextView= view.findViewById(R.id.tv_userCenterOneLineItemValue)
        val tv_userCenterOneLineItemName: TextView= view.findViewById(R.id.tv_userCenterOneLineItemName)
    }

    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_usercenter_one_line_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]

        // val is a Kotlin keyword, so the item's property has to be written in backticks.
        holder.tv_userCenterOneLineItemValue.text = item.`val`
        holder.tv_userCenterOneLineItemName.text = item.text

        holder.ll_btn_userCenterOneLineItemBox.setOnClickListener {
            // The whole item goes into the event, not just its position, so subscribers can read
            // any of its fields.
            EventBus.getDefault().post(CommonJumpActivityEvent(item))
        }
    }
}
