/*
 * Shows UserCenterButtonGroupItem entries as rows with an icon and a name, all from one layout
 * inflated in onCreateViewHolder. ViewHolder looks up its three views once per inflation, and
 * onBindViewHolder fills them for each position. As in the three-line adapter, a tap posts a
 * CommonJumpActivityEvent with the item to the default EventBus rather than opening a screen
 * itself.
 */
package com.rennenex.diduapp.activity.usercenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.event.CommonJumpActivityEvent
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.util.load

import org.greenrobot.eventbus.EventBus

class UserCenterMineTwoAdapter(val itemList: List<UserCenterButtonGroupItem>):
    RecyclerView.Adapter<UserCenterMineTwoAdapter.ViewHolder>()
{
    override fun getItemCount(): Int = itemList.size
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_usercenter_two_line_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = itemList[position]
        holder.iv_userCenterTwoLineItemPic.load(item.icon)
        holder.tv_userCenterTwoLineItemName.text = item.text
        // The listener is reset on every bind so that a recycled row posts the item now at its
        // position.
        holder.ll_btn_userCenterTwoLineItemBox.setOnClickListener{
            EventBus.getDefault().post(CommonJumpActivityEvent(item))
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val ll_btn_userCenterTwoLineItemBox: LinearLayout = view.findViewById(R.id.ll_btn_userCenterTwoLineItemBox)
        val iv_userCenterTwoLineItemPic: ImageView = view.findViewById(R.id.iv_userCenterTwoLineItemPic)
        val tv_userCenterTwoLineItemName: TextView = view.findViewById(R.id.tv_userCenterTwoLineItemName)
    }

}
