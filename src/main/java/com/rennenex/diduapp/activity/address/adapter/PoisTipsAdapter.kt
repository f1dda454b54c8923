/*
 * Shows AMap input tips in a RecyclerView, one row per Tip in the given list: the tip name on one
 * line, and its district, plus the address when it is not empty, on the other. A tap on a row's
 * LinearLayout goes to the PoisTipsCallback stored by setItemListener. That method builds a
 * PoisTipsBuilder and runs the caller's block on it, so that onItemClickFun can register the
 * handler.
 */
package com.rennenex.diduapp.activity.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.amap.api.services.help.Tip
import com.rennenex.diduapp.R

class PoisTipsAdapter(private val tipList: MutableList<Tip>) : RecyclerView.Adapter<PoisTipsAdapter.ViewHolder>() {
    /**
     * Assigned only by setItemListener, so a row tapped before that call throws because this
     * lateinit is still unassigned.
     */
    private lateinit var listener: PoisTipsCallback

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_addressBasePoisTips: LinearLayout = itemView.findViewById(R.id.ll_addressBasePoisTips)
        val tv_addressPoiTipsName: TextView = view.findViewById(R.id.tv_addressPoiTipsName)
        val tv_addressPoiTipsOther: TextView = view.findViewById(R.id.tv_addressPoiTipsOther)
    }

    override fun getItemCount() = tipList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_address_base_pois_tips, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tip = tipList[position]
        holder.tv_addressPoiTipsName.text = tip.name
        if (tip.address != "") {
            // For example, district "A" with address "B" shows "A — B".
            holder.tv_addressPoiTipsOther.text = "${tip.district} — ${tip.address}"
        } else {
            holder.tv_addressPoiTipsOther.text = tip.district
        }
        holder.ll_addressBasePoisTips.setOnClickListener {
            // Passes the position this row was bound with, together with its holder.
            listener.onItemClick(position, holder)
        }
    }

    interface PoisTipsCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    class PoisTipsBuilder : PoisTipsCallback {
        private lateinit var onItemClickListener: (position: Int, holder: ViewHolder) -> Unit

        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener.invoke(position, holder)
        }

        fun onItemClickFun(listener: (position: Int, holder: ViewHolder) -> Unit) {
            onItemClickListener = listener
        }
    }

    /**
     * Call it as setItemListener { onItemClickFun { position, holder -> ... } }. The block runs
     * once on a fresh builder, and that builder replaces any earlier listener; if onItemClickFun
     * is not called, a tap throws.
     */
    fun setItemListener(listener: PoisTipsBuilder.() -> Unit) {
        val callback = PoisTipsBuilder()
        callback.listener()
        this.listener = callback
    }
}
