/*
 * Shows a fixed list of notifications in a RecyclerView, with one row inflated per entry.
 * onCreateViewHolder inflates the row layout, the ViewHolder looks up its four views, and
 * onBindViewHolder fills them from the entry at that position. Tapping a row's hint posts a jump
 * event on the default EventBus, so whatever subscribes there does the navigation and the adapter
 * holds no screen reference.
 */
package com.rennenex.diduapp.activity.notify.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.event.CommonJumpActivityEvent
import com.rennenex.diduapp.activity.notify.entity.NotifyEntity
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.util.load
import org.greenrobot.eventbus.EventBus

class NotifyListAdapter(val notifyList: List<NotifyEntity>) :
    RecyclerView.Adapter<NotifyListAdapter.ViewHolder>() {
    var chooseIndex: Int = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView =
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_notify_single, parent, false)
        return ViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        // The count comes straight from the list given to the constructor, which the adapter never
        // changes.
        return notifyList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val notify = notifyList[position]
        holder.tv_notifyItemTime.text = notify.postdate
        // Title and content are joined with no separator, so title "Hi" and content "there" shows
        // "Hithere".
        holder.tv_notifyItemContent.text = "${notify.title}${notify.content}"

        holder.iv_notifySingleIcon.load(notify.icon)
        // Logout pushes, and messages without params, get no jump hint
        if (notify.params != null && "login_out_push" != notify.params.type) {
            holder.tv_notifyItemOtherHints.visibility = View.VISIBLE
            // The listener captures this position's entry, and each bind sets a fresh one, so a
            // reused holder never posts an earlier row's data.
            holder.tv_notifyItemOtherHints.setOnClickListener {
                EventBus.getDefault().post(
                    CommonJumpActivityEvent(
                        UserCenterButtonGroupItem(
                            text = notify.title,
                            url =  notify.params.url,
                            type = notify.params.type
                        )
                    )
                )
            }
        } else {
            // Recycled holders keep their last visibility, so without this reset a row lacking a
            // jump could show a stale hint.
            holder.tv_notifyItemOtherHints.visibility = View.GONE
        }

    }

    /**
     * Views are looked up once per inflated row, not on every bind.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tv_notifyItemTime: TextView = itemView.findViewById(R.id.tv_notifyItemTime)
        val tv_notifyItemContent: TextView = itemView.findViewById(R.id.tv_notifyItemContent)
        val tv_notifyItemOtherHints: TextView = itemView.findViewById(R.id.tv_notifyItemOtherHints)
        val iv_notifySingleIcon: ImageView = itemView.findViewById(R.id.iv_notifySingleIcon)
    }

}
