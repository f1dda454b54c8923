/*
 * Lists payment methods in a RecyclerView, showing each method's icon, name, an optional balance
 * line and a checked or unchecked mark. The caller wires clicks through setItemListener, whose
 * block fills a PayListBuilder that then becomes the adapter's listener. Each row's button passes
 * its bound position and holder to that listener. Which row is checked is read from chooseIndex at
 * bind time, so the caller sets it and rebinds rows to move the mark.
 */
package com.rennenex.diduapp.activity.usercenter.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.usercenter.entity.PaymentEntity
import com.rennenex.diduapp.util.load

class PayListAdapter(val payTypeList: List<PaymentEntity>):RecyclerView.Adapter<PayListAdapter.ViewHolder>() {

    interface PayListCallback{
        fun onItemClick(position: Int,holder: ViewHolder)
    }

    inner class ViewHolder(view: View):RecyclerView.ViewHolder(view){
        var ll_btn_payWallet: LinearLayout = view.findViewById(R.id.ll_btn_payWallet)
        val tv_payTypeText: TextView = view.findViewById(R.id.tv_payTypeText)
        val tv_payTypeOther: TextView = view.findViewById(R.id.tv_payTypeOther)
        val iv_payTypeImage: ImageView = view.findViewById(R.id.iv_payTypeImage)
        val iv_payTypeCheckBox: ImageView = view.findViewById(R.id.iv_payTypeCheckBox)
    }

    private lateinit var listener : PayListCallback
    /**
     * Runs the caller's block with a fresh PayListBuilder as receiver, so calls like
     * onItemClickFun land on it, then stores that builder as listener. It must be called, and
     * onItemClickFun set inside the block, before any row is tapped, because both fields are
     * lateinit.
     */
    fun setItemListener(listener:PayListBuilder.() -> Unit){
        PayListBuilder().run {
            this.listener()
            this@PayListAdapter.listener = this
        }
    }

    class PayListBuilder:PayListCallback{
        private lateinit var onItemClickListener: (position:Int,holder: ViewHolder) -> Unit
        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener(position,holder)
        }

        fun onItemClickFun(listener:((position: Int,holder: ViewHolder) -> Unit)){
            onItemClickListener = listener
        }
    }

    override fun getItemCount(): Int {
        return payTypeList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_usercenter_recharge_pay_type, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity = payTypeList[position]
        holder.iv_payTypeImage.load(entity.icon)
        holder.tv_payTypeText.text = entity.text
        // The balance is compared as text, so only the exact string "0.00" hides the line; any
        // other value, such as "0", is shown in the formatted label.
        if(entity.money == "0.00"){
            holder.tv_payTypeOther.visibility = View.GONE
        }else{
            holder.tv_payTypeOther.visibility = View.VISIBLE
            holder.tv_payTypeOther.text = "可用余额${entity.money}元"
        }

        // chooseIndex starts at 0, so the first row is drawn checked until the caller sets another
        // index and the row is bound again.
        if (position == chooseIndex) {
            holder.iv_payTypeCheckBox.setImageResource(R.drawable.me_list_icon_xuanzhon2)
        } else {
            holder.iv_payTypeCheckBox.setImageResource(R.drawable.me_list_icon_weixuanzhon2)
        }

        holder.ll_btn_payWallet.setOnClickListener {
            listener.onItemClick(position,holder)
        }
    }

    var chooseIndex = 0


}
