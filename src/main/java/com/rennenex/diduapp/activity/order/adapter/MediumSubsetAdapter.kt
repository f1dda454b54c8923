/*
 * Lists MediumEntity names and draws the row at chooseIndex bold in one color and the rest in
 * normal weight in another. A click on a row passes its position and holder to a MediumCallback
 * assembled by setItemListener through a MediumBuilder, which must be set before any click.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.entity.MediumEntity

class MediumSubsetAdapter(val ctx: Context,val mediumList: MutableList<MediumEntity>) : RecyclerView.Adapter<MediumSubsetAdapter.ViewHolder>() {
    private lateinit var listener: MediumCallback

    /**
     * Starts at 0, so the first row is highlighted until a caller changes it; assigning it redraws
     * nothing, since rows restyle only when rebound.
     */
    var chooseIndex:Int = 0
    override fun getItemCount() = mediumList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_order_medium2, parent, false)
        return ViewHolder(view)

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_secondMedium: LinearLayout = view.findViewById(R.id.ll_secondMedium)
        val tv_medium2name: TextView = view.findViewById(R.id.tv_medium2name)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mediumEntity = mediumList[position]
        holder.tv_medium2name.text = mediumEntity.name

        // Both branches set color and typeface, so a recycled holder never keeps the previous
        // row's style.
        if(position == chooseIndex){
            holder.tv_medium2name.setTextColor(Color.parseColor("#F34105"))
            holder.tv_medium2name.typeface = Typeface.defaultFromStyle(Typeface.BOLD);

        }else{
            holder.tv_medium2name.setTextColor(Color.parseColor("#9E9EA6"))
            holder.tv_medium2name.typeface = Typeface.defaultFromStyle(Typeface.NORMAL);

        }

        /**
         * 点击二级业务
         * **/
        holder.ll_secondMedium.setOnClickListener {
            // The holder is passed with the position, so the handler can reach this row's views
            // directly.
            listener.onItemClick(position,holder)
        }
    }
    /**
     * Runs the lambda on a fresh MediumBuilder and keeps it as the callback; a second call
     * replaces the handler.
     */
    fun setItemListener(listener: MediumBuilder.() -> Unit) {
        val builder = MediumBuilder()
        listener(builder)
        this.listener = builder
    }

    //定义回调接口
    interface MediumCallback {
        //点击二级业务
        fun onItemClick(position: Int,holder: ViewHolder)
    }


    /**
     * onItemClickFun must be called before any click, since onItemClick invokes its lateinit
     * lambda directly.
     */
    class MediumBuilder : MediumCallback {
        private lateinit var onItemClickListener: (position: Int,holder: ViewHolder) -> Unit

        //点击二级业务
        override fun onItemClick(position: Int,holder: ViewHolder) {
            onItemClickListener(position,holder)
        }

        fun onItemClickFun(listener: (position: Int,holder: ViewHolder) -> Unit) {
            onItemClickListener = listener
        }



    }
}
