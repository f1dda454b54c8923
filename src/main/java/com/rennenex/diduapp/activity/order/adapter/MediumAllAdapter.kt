/*
 * Binds each MediumEntity to an item_order_medium_dialog_option row with its ename and name,
 * always in the same text color, and reports row taps through the MediumAllCallback installed by
 * setItemListener. Its listener wiring matches MediumAdapter's: the caller passes a block that
 * configures a MediumAllBuilder, and the lambda given to onItemClickFun receives the tapped
 * position and holder.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.entity.MediumEntity

class MediumAllAdapter(val mediumList: List<MediumEntity>) :
    RecyclerView.Adapter<MediumAllAdapter.ViewHolder>() {

    var chooseIndex = 0

    /**
     * Read by every row's click handler, so setItemListener must run before the list can be
     * tapped.
     */
    private lateinit var listener: MediumAllCallback

    interface MediumAllCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    class MediumAllBuilder : MediumAllCallback {
        private lateinit var onItemClickListener: ((position: Int, holder: ViewHolder) -> Unit)
        override fun onItemClick(position: Int, holder: ViewHolder) {
            // The lambda must already be registered through onItemClickFun, or this call fails on
            // the unset property.
            onItemClickListener.invoke(position, holder)
        }

        fun onItemClickFun(listener: (position: Int, holder: ViewHolder) -> Unit) {
            onItemClickListener = listener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_medium_dialog_option, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mediumList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mediumList[position]
        holder.run {
            tv_orderMediumAllNameEn.text = entity.ename
            tv_orderMediumAllName.text = entity.name
            // Set on every bind, so any holder, whether new or recycled, ends up with this text
            // color.
            tv_orderMediumAllNameEn.setTextColor(Color.parseColor("#2C2C3C"))
            tv_orderMediumAllName.setTextColor(Color.parseColor("#2C2C3C"))
            ll_mainAllMedium.setOnClickListener {
                listener.onItemClick(position, holder)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_mainAllMedium: LinearLayout = view.findViewById(R.id.ll_mainAllMedium)
        val tv_orderMediumAllNameEn: TextView = view.findViewById(R.id.tv_orderMediumAllNameEn)
        val tv_orderMediumAllName: TextView = view.findViewById(R.id.tv_orderMediumAllName)
    }

    /**
     * Builds a fresh MediumAllBuilder, runs the caller's block on it to register the click lambda,
     * and replaces any earlier listener.
     */
    fun setItemListener(listener: (MediumAllBuilder.() -> Unit)) {
        this.listener = MediumAllBuilder().also(listener)
    }
}
