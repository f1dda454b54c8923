/*
 * Lists truck types by type_text and highlights the row whose index equals chooseIndex with a
 * check-box background and accent text colour. Every other row gets no background and a dark text
 * colour. Taps go to a TruckCallback built by setItemListener's builder lambda. The adapter never
 * changes chooseIndex itself, so the caller must update it and refresh the rows for the highlight
 * to move.
 */
package com.rennenex.diduapp.activity.index.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.entity.TruckEntity

class TruckAdapter(val truckList: List<TruckEntity>) :
    RecyclerView.Adapter<TruckAdapter.ViewHolder>() {
    /**
     * Index of the highlighted row; 0 starts with the first truck selected, and a value outside 0
     * until the list size highlights nothing.
     */
    var chooseIndex = 0
    private lateinit var listener: TruckCallback

    override fun getItemCount(): Int {
        return truckList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater
            .from(parent.context)
            .inflate(R.layout.item_index_truck_name, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val truckEntity = truckList[position]
        holder.tv_indexTruckName.text = truckEntity.type_text
        if (chooseIndex == position) {
            holder.ll_indexTruckOptionItem.setBackgroundResource(R.drawable.style_index_truck_check_box)
            holder.tv_indexTruckName.setTextColor(Color.parseColor("#F34105"))
        } else {
            holder.ll_indexTruckOptionItem.setBackgroundResource(0)
            holder.tv_indexTruckName.setTextColor(Color.parseColor("#2C2C3C"))
        }
        holder.ll_indexTruckOptionItem.setOnClickListener {
            listener.onItemClick(position,holder)
        }
    }

    // 设置侦听器
    fun setItemListener(listener: TruckBuilder.() -> Unit) {
        val truckBuilder = TruckBuilder()
        listener.invoke(truckBuilder)
        this.listener = truckBuilder
    }

    // 使用接口
    interface TruckCallback {
        fun onItemClick(position: Int,holder: ViewHolder)
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_indexTruckOptionItem: LinearLayout = view.findViewById(R.id.ll_indexTruckOptionItem)
        val tv_indexTruckName: TextView = view.findViewById(R.id.tv_indexTruckName)

    }

    //在 builder 中实现 TruckCallback 接口
    class TruckBuilder : TruckCallback {
        /**
         * Stays unset until onItemClickFun runs, so onItemClick before that throws.
         */
        private lateinit var onItemClickListener: (Int, ViewHolder) -> Unit

        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener(position,holder)
        }

        fun onItemClickFun(listener: (Int, ViewHolder) -> Unit) {
            onItemClickListener = listener
        }
    }
}
