/*
 * Binds each MediumEntity to an item_order_medium row showing its ename and name, and draws the
 * row at chooseIndex with its choose line visible and bold text in the accent color, while every
 * other row gets the plain style. Taps on a row go through the MediumCallback stored by
 * setItemListener, which wraps a MediumBuilder holding the caller's lambda. The adapter never
 * changes chooseIndex itself, so the caller updates it and has RecyclerView rebind the rows for
 * the highlight to move.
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

class MediumAdapter(val ctx: Context, val mediumList: List<MediumEntity>) :
    RecyclerView.Adapter<MediumAdapter.ViewHolder>() {

    /**
     * Position of the highlighted row, starting at the first item. Changing it has no visible
     * effect until the affected rows are rebound.
     */
    var chooseIndex = 0

    /**
     * Must be assigned through setItemListener before the first tap, because every row's click
     * handler reads it directly.
     */
    private lateinit var listener: MediumCallback

    interface MediumCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    /**
     * Lets callers write setItemListener { onItemClickFun { position, holder -> ... } }.
     * onItemClickFun must be called inside that block, because onItemClick invokes the stored
     * lambda unconditionally.
     */
    class MediumBuilder : MediumCallback {
        private lateinit var onItemClickListener: ((position: Int, holder: ViewHolder) -> Unit)
        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener.invoke(position, holder)
        }

        fun onItemClickFun(listener: (position: Int, holder: ViewHolder) -> Unit) {
            onItemClickListener = listener
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.item_order_medium, parent, false)
        )
    }

    override fun getItemCount(): Int {
        return mediumList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = mediumList[position]
        holder.run {
            tv_goodsNameEn.text = entity.ename
            tv_goodsName.text = entity.name
            // With chooseIndex 1, only the second row shows the line and bold text. Every other
            // row is reset explicitly, because a recycled holder would otherwise keep the style
            // from its last bind.
            if (position == chooseIndex) {
                v_goodsChooseLine.visibility = View.VISIBLE
                tv_goodsNameEn.setTextColor(Color.parseColor("#F34105"))
                tv_goodsNameEn.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                tv_goodsName.setTextColor(Color.parseColor("#F34105"))
                tv_goodsName.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                v_goodsChooseLine.visibility = View.INVISIBLE
                tv_goodsNameEn.setTextColor(Color.parseColor("#2C2C3C"))
                tv_goodsNameEn.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                tv_goodsName.setTextColor(Color.parseColor("#2C2C3C"))
                tv_goodsName.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
            ll_mainMedium.setOnClickListener {
                // Passes the position this holder was bound with, so the caller can look up the
                // tapped entity in mediumList.
                listener.onItemClick(position, holder)
            }
        }
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_mainMedium: LinearLayout = view.findViewById(R.id.ll_mainMedium)
        val tv_goodsNameEn: TextView = view.findViewById(R.id.tv_goodsNameEn)
        val tv_goodsName: TextView = view.findViewById(R.id.tv_goodsName)
        val v_goodsChooseLine: View = view.findViewById(R.id.v_goodsChooseLine)
    }

    fun setItemListener(listener: (MediumBuilder.() -> Unit)) {
        this.listener = MediumBuilder().also(listener)
    }

}
