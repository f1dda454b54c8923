/*
 * Shows each string of a list as one text row in a RecyclerView, inflating the comment-tips item
 * layout for every holder and writing the string at the bound position into its single TextView.
 * The adapter reads the list it was given directly, so its row count follows that list's current
 * size.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R

class OrderCommentTipsSimpleAdapter(private val tipsList: MutableList<String>): RecyclerView.Adapter<OrderCommentTipsSimpleAdapter.ViewHolder>() {

    override fun getItemCount(): Int {
        return tipsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_detail_dialog_comment_tips, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.tv_orderDetailDialogCommentTipsText.text = tipsList[position]
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        val tv_orderDetailDialogCommentTipsText: TextView = view.findViewById(R.id.tv_orderDetailDialogCommentTipsText)
    }
}
