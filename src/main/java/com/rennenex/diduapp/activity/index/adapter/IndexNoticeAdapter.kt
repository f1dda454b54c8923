/*
 * Shows each notice title as one row of a RecyclerView. When a row is tapped, the adapter posts a
 * CommonJumpActivityEvent on the default EventBus with that notice's title and url. Whichever
 * subscriber receives the event carries out the jump; the adapter does not open anything itself.
 */
package com.rennenex.diduapp.activity.index.adapter

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.common.event.CommonJumpActivityEvent
import com.rennenex.diduapp.activity.index.entity.IndexNoticeEntity
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem

import org.greenrobot.eventbus.EventBus

class IndexNoticeAdapter(val noticeList: List<IndexNoticeEntity>) :
    RecyclerView.Adapter<IndexNoticeAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return noticeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_index_notice, parent, false)
        return ViewHolder(view)
    }

    /**
     * Binding sets the title and replaces any earlier click listener on the recycled row, so a tap
     * always reports the notice the row was last bound to.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_index_notice_context.text = noticeList[position].title

        holder.ll_index_notice.setOnClickListener {
            Log.e("log_test", "${noticeList[position].title}:${noticeList[position].url}")
            // The notice's title and url go into a UserCenterButtonGroupItem as its text and url.
            EventBus.getDefault().post(
                CommonJumpActivityEvent(
                    UserCenterButtonGroupItem(
                    text = noticeList[position].title,
                    url = noticeList[position].url
                )
                )
            )
        }
    }

    /**
     * Looks up the row container and title view once per inflated row, so binding does not repeat
     * findViewById.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_index_notice: LinearLayout = view.findViewById(R.id.ll_index_notice)
        val tv_index_notice_context: TextView = view.findViewById(R.id.tv_index_notice_context)
    }
}
