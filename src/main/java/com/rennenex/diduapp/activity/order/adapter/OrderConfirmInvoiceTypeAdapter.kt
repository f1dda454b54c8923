/*
 * Lists invoice type entries as rows with a title, a description, a state icon chosen from each
 * entry's flag, and a divider under every row but the last. Rows do not handle clicks themselves:
 * setItemListener builds an InvoiceTypeBuilder from a configuration block, and each click passes
 * the row position and holder through it to the lambda that block registered. setItemListener,
 * with onItemClickFun called inside its block, has to run before any row is clicked, since both
 * stored callbacks are lateinit.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.usercenter.entity.InvoiceTypeEntity

class OrderConfirmInvoiceTypeAdapter(val ctx: Context, val invoiceTypeEntityList: MutableList<InvoiceTypeEntity>): RecyclerView.Adapter<OrderConfirmInvoiceTypeAdapter.ViewHolder>() {
    var chooseIndex: Int = 0
    /**
     * Only setItemListener assigns this field, and reading it before then throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: InvoiceTypeCallback

    override fun getItemCount(): Int {
        return invoiceTypeEntityList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_order_invoice_type, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = invoiceTypeEntityList[position]
        holder.tv_orderConfirmChooseInvoiceTypeTitle.text = entity.title
        holder.tv_orderConfirmChooseInvoiceTypeDesc.text = entity.desc
        // The icon follows the entity's own flag rather than any adapter state, so changing which
        // row looks chosen means updating flags in the list and rebinding.
        if (entity.flag) {
            holder.iv_orderConfirmChooseInvoiceTypeImg
                .setImageResource(R.drawable.me_list_icon_xuanzhon2)
        } else {
            holder.iv_orderConfirmChooseInvoiceTypeImg
                .setImageResource(R.drawable.me_list_icon_weixuanzhon2)
        }

        // Only the final row hides its divider. With three entries, position 2 gets GONE and
        // positions 0 and 1 get VISIBLE, which also resets recycled views.
        if (position == invoiceTypeEntityList.size - 1) {
            holder.v_orderConfirmLine.visibility = View.GONE
        } else {
            holder.v_orderConfirmLine.visibility = View.VISIBLE
        }

        // The position passed on is the one captured when this row was bound.
        holder.ll_orderConfirmChooseInvoiceTypeOption.setOnClickListener {
            listener.onItemClick(position, holder)
        }
    }

    inner class ViewHolder(view: View): RecyclerView.ViewHolder(view) {
        var ll_orderConfirmChooseInvoiceTypeOption: LinearLayout = view.findViewById(R.id.ll_orderConfirmChooseInvoiceTypeOption)
        val tv_orderConfirmChooseInvoiceTypeTitle: TextView = view.findViewById(R.id.tv_orderConfirmChooseInvoiceTypeTitle)
        val tv_orderConfirmChooseInvoiceTypeDesc: TextView = view.findViewById(R.id.tv_orderConfirmChooseInvoiceTypeDesc)
        val iv_orderConfirmChooseInvoiceTypeImg: ImageView = view.findViewById(R.id.iv_orderConfirmChooseInvoiceTypeImg)
        val v_orderConfirmLine: View = view.findViewById(R.id.v_orderConfirmLine)
    }

    fun setItemListener(listener: InvoiceTypeBuilder.() -> Unit) {
        this.listener = InvoiceTypeBuilder().also(listener)
    }

    interface InvoiceTypeCallback {
        fun onItemClick(position: Int, holder: ViewHolder)
    }

    class InvoiceTypeBuilder: InvoiceTypeCallback {
        private lateinit var onItemClickListener: (position: Int, holder: ViewHolder) -> Unit
        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener.invoke(position, holder)
        }

        fun onItemClickFun(listener: (position: Int, holder: ViewHolder) -> Unit) {
            onItemClickListener = listener
        }
    }
}
