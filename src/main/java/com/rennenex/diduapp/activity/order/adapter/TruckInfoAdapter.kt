/*
 * Lists truck size options, each row showing volume and load weight formatted through FormatUtil
 * with label text around them. The row at chooseIndex is highlighted with an accent text color and
 * a bordered drawable loaded from ctx. Clicks are forwarded with position and holder to the lambda
 * set via setItemListener. The caller then updates chooseIndex and rebinds, because the adapter
 * never changes the selection itself. ctx is used only to load the drawable for the selected row.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.entity.TruckInfoEntity
import com.rennenex.diduapp.util.common.FormatUtil

class TruckInfoAdapter(val ctx: Context, val truckInfoList: List<TruckInfoEntity>) : RecyclerView.Adapter<TruckInfoAdapter.ViewHolder>() {

    /**
     * Set by setItemListener, and a click before that throws because the lateinit is still unset.
     */
    private lateinit var listener: TruckInfoCallback

    /**
     * The first row starts selected, while an empty list shows no rows at all.
     */
    var chooseIndex: Int = 0;

    fun setItemListener(listener: (TruckInfoBuilder.() -> Unit)) {
        this.listener = TruckInfoBuilder().also(listener)
    }

    override fun getItemCount(): Int {
        return truckInfoList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_order_truck_info, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val truckInfo = truckInfoList[position]
        // Whatever their type, volume and loadweight reach the formatter as their toString text.
        holder.tv_truckInfoVolume.text = "体积" + FormatUtil.getFloatFormat(truckInfo.volume.toString()) + "方"
        holder.tv_truckInfoLoad.text = "载重" + FormatUtil.getFloatFormat(truckInfo.loadweight.toString()) + "吨"

        if (position == chooseIndex) {
            holder.tv_truckInfoVolume.setTextColor(Color.parseColor("#F34105"))
            holder.tv_truckInfoLoad.setTextColor(Color.parseColor("#F34105"))
            // Passing a null theme resolves the drawable without theme attributes.
            holder.ll_mainTruckInfoItem.background = ctx.resources.getDrawable(R.drawable.style_common_btn_red_k_4, null)
        } else {
            holder.tv_truckInfoVolume.setTextColor(Color.parseColor("#9E9EA6"))
            holder.tv_truckInfoLoad.setTextColor(Color.parseColor("#9E9EA6"))
            // Clearing the background is required, because a recycled row may still hold the
            // selected drawable.
            holder.ll_mainTruckInfoItem.background = null
        }

        // The listener is replaced on each bind, so the reported position is the one this holder
        // was last bound to.
        holder.ll_mainTruckInfoItem.setOnClickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                listener.onItemClick(position, holder)
            }
        })
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        var ll_mainTruckInfoItem: LinearLayout

        init {
            ll_mainTruckInfoItem = view.findViewById(R.id.ll_mainTruckInfoItem)
        }

        val tv_truckInfoVolume: TextView = view.findViewById(R.id.tv_truckInfoVolume)
        val tv_truckInfoLoad: TextView = view.findViewById(R.id.tv_truckInfoLoad)
    }

    interface TruckInfoCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    class TruckInfoBuilder : TruckInfoCallback {
        /**
         * Holds the caller's click lambda, and it stays unset, making onItemClick throw, until
         * onItemClickFun is called.
         */
        private lateinit var onItemClickListener: ((Int, ViewHolder) -> Unit)
        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener(position, holder)
        }

        fun onItemClickFun(listener: (Int, ViewHolder) -> Unit) {
            this.onItemClickListener = listener
        }
    }
}
