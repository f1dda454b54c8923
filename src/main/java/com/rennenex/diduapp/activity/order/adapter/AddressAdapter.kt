/*
 * Binds an ordered list of route addresses to RecyclerView rows. The first row is marked as the
 * start, the last as the destination, and any rows between as stops. Each row shows either the
 * filled address or a prompt. Row and delete-button clicks go, with the row position, to an
 * AddressCallback that setItemListener builds from an AddressBuilder, so setItemListener must run
 * before any click. The list is read by index on each bind and never changed here.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressEntity

//地址列表
class AddressAdapter(private val addressList: List<AddressEntity>,private val isDelete:Boolean = true) :
    RecyclerView.Adapter<AddressAdapter.ViewHolder>() {
    /**
     * Assigned only by setItemListener; a click before that throws, since the lateinit property is
     * still unassigned.
     */
    private lateinit var listener: AddressCallback
    override fun getItemCount(): Int = addressList.size

    /**
     * Every row uses the same layout, so viewType is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_address_base_wait, parent, false)
        return ViewHolder(view)

    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cl_address_item: ConstraintLayout = view.findViewById<ConstraintLayout>(R.id.cl_address_item)

        //地址标记
        val ll_addressItemMarkTop: View =  view.findViewById<View>(R.id.ll_addressItemMarkTop)
        val ll_addressItemMarkBottom: View =  view.findViewById<View>(R.id.ll_addressItemMarkBottom)
        val ll_addressMarkStart: LinearLayout =   view.findViewById(R.id.ll_addressMarkStart)
        val ll_addressMarkTu: LinearLayout =   view.findViewById(R.id.ll_addressMarkTu)
        val ll_addressMarkEnd: LinearLayout =   view.findViewById(R.id.ll_addressMarkEnd)


        val ll_address_exist_y: LinearLayout =   view.findViewById(R.id.ll_address_exist_y)
        val ll_address_exist_n: LinearLayout =   view.findViewById(R.id.ll_address_exist_n)

        val tv_addressName: TextView =   view.findViewById(R.id.tv_addressName)
        val tv_addressDetail: TextView =  view.findViewById(R.id.tv_addressDetail)
        val tv_addressPersonAndPhone: TextView =   view.findViewById(R.id.tv_addressPersonAndPhone)
        val tv_mainAddressItemTips: TextView =   view.findViewById(R.id.tv_mainAddressItemTips)
        val ll_btn_addressDeleteItem: LinearLayout =   view.findViewById(R.id.ll_btn_addressDeleteItem)

    }

    /**
     * Role follows position: with four addresses, row 0 is the start, rows 1 and 2 are stops and
     * row 3 is the destination. A one-item list takes the start branch because position 0 is
     * tested first. With two items, row 1 is the destination.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // A non-empty signbuilding is the only test for a filled address; address, housenum,
        // consignee and mobile don't affect which block shows.
        val addressEntity: AddressEntity = addressList[position]

        if (position == 0){
            //第一行为起点
            holder.ll_addressItemMarkTop.visibility = View.INVISIBLE
            holder.ll_addressItemMarkBottom.visibility = View.VISIBLE

            holder.ll_addressMarkStart.visibility = View.VISIBLE
            holder.ll_addressMarkTu.visibility = View.GONE
            holder.ll_addressMarkEnd.visibility = View.GONE

            holder.tv_mainAddressItemTips.text = "请输入起始地址"

        }else if (position == addressList.size-1){
            //最后一行为终点
            holder.ll_addressItemMarkTop.visibility = View.VISIBLE
            holder.ll_addressItemMarkBottom.visibility = View.GONE
            holder.ll_addressMarkStart.visibility = View.GONE
            holder.ll_addressMarkTu.visibility = View.GONE
            holder.ll_addressMarkEnd.visibility = View.VISIBLE

            holder.tv_mainAddressItemTips.text = "请输入收货地址"

        }else{
            //中间途经地
            holder.ll_addressItemMarkTop.visibility = View.VISIBLE
            holder.ll_addressItemMarkBottom.visibility = View.VISIBLE
            holder.ll_addressMarkStart.visibility = View.GONE
            holder.ll_addressMarkTu.visibility = View.VISIBLE
            holder.ll_addressMarkEnd.visibility = View.GONE

            holder.tv_mainAddressItemTips.text = "请输入地址"
        }

        /**
         * 判断是否显示删除按钮（根据传参）
         * 前两行不可删除
         * */
        if(position <= 1 || !isDelete){
            // The first two rows never get a delete button, whatever isDelete says; with four
            // items and isDelete true, only rows 2 and 3 show it.
            holder.ll_btn_addressDeleteItem.visibility = View.GONE

        }else{
            holder.ll_btn_addressDeleteItem.visibility = View.VISIBLE

            // The cast assumes the detail text sits in a LinearLayout; rightMargin is in pixels.
            val params = holder.tv_addressDetail.layoutParams as LinearLayout.LayoutParams
            params.rightMargin = 100
            holder.tv_addressDetail.layoutParams = params

        }


        /**
         * 判断是否有填写地址
         * */
        if(addressEntity.signbuilding != ""){
            //地址存在
            holder.ll_address_exist_y.visibility = View.VISIBLE
            holder.ll_address_exist_n.visibility = View.GONE
            /**
             * 设置地址详情
             * */
            holder.tv_addressName.text = addressEntity.signbuilding
            // Fields are joined with single spaces, so an empty housenum leaves a trailing space.
            holder.tv_addressDetail.text = addressEntity.address+" "+addressEntity.housenum
            holder.tv_addressPersonAndPhone.text = addressEntity.consignee +" "+addressEntity.mobile

            /**
             * 判断是否填写取货人，隐藏和显示名字栏
             * */
            if(addressEntity.consignee == "" && addressEntity.mobile == ""){
                // Hidden only when consignee and mobile are both empty; if just one is set, the
                // line shows it next to a space.
                holder.tv_addressPersonAndPhone.visibility = View.GONE
            }else{
                holder.tv_addressPersonAndPhone.visibility = View.VISIBLE
            }

        } else{
            //地址不存在
            holder.ll_address_exist_y.visibility = View.GONE
            holder.ll_address_exist_n.visibility = View.VISIBLE
        }


        /**
         * 点击地址栏选择地址
         * */
        holder.cl_address_item.setOnClickListener {
            // The position bound here is captured by the lambda and passed to the callback as is.
            listener.onItemClick(position)
        }
    /**
     * 删除途中地点
     * */
        holder.ll_btn_addressDeleteItem.setOnClickListener {
            listener.onDeleteClick(position)
        }
    }

    /**
     * Runs the lambda with a fresh AddressBuilder as receiver, so callers set handlers with
     * onItemClickFun and onDeleteClickFun inside it. The builder is then kept as the callback, and
     * calling this again replaces both handlers.
     */
    fun setItemListener(listener: AddressBuilder.() -> Unit) {
        val builder = AddressBuilder()
        listener(builder)
        this.listener = builder
    }

    //定义回调接口
    interface AddressCallback {
        //点击进入地址列表
        fun onItemClick(position: Int)

        //点击删除
        fun onDeleteClick(position: Int)
    }


    /**
     * Adapts two plain lambdas to AddressCallback; each must be set through its Fun method before
     * that event fires, because each override calls its lateinit lambda directly.
     */
    class AddressBuilder : AddressCallback {
        private lateinit var onItemClickListener: (position: Int) -> Unit
        private lateinit var onDeleteClickListener: (position: Int) -> Unit

        //进入选择地址
        override fun onItemClick(position: Int) {
            onItemClickListener(position)
        }

        fun onItemClickFun(listener: (position: Int) -> Unit) {
            onItemClickListener = listener
        }


        //点击删除
        override fun onDeleteClick(position: Int) {
            onDeleteClickListener(position)
        }

        fun onDeleteClickFun(listener: (position: Int) -> Unit) {
            onDeleteClickListener = listener
        }



    }


}
