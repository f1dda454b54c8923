/*
 * Binds a list of orders to RecyclerView rows, each showing medium names, truck volume and weight,
 * fee, post time, a nested list of addresses and a status panel picked by the order's status. The
 * adapter reads the list it was given by position, and each row builds its own
 * OrderListAddressAdapter for that entity's shipaddress list. Row clicks go to a callback set
 * through setItemListener, whose block sets up an OrderListBuilder via onItemClickFun. Both must
 * be called before any row is clicked, since the listener and the builder's function are both
 * lateinit.
 */
package com.rennenex.diduapp.activity.order.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.entity.OrderStatusEnum
import com.rennenex.diduapp.util.MediumUtil

/**
 * mThis supplies string resources and the context for each nested layout manager. orderList is
 * indexed directly, so its size sets the row count and its last index marks the row that gets the
 * bottom spacer.
 */
class OrderListAdapter(private val mThis: Context , private val orderList: List<OrderEntity>) : RecyclerView.Adapter<OrderListAdapter.ViewHolder>() {

    /**
     * Set only by setItemListener. Reading it on a row click before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var listener: OrderListCallback

    override fun getItemCount(): Int {
        return orderList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_order_list_item,
            parent,
            false
        )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val entity: OrderEntity = orderList[position]
        // Both firstmedium and secondmedium are asserted non-null, so an entity missing either one
        // throws when its row is bound.
        holder.tv_orderListMediumName.text = MediumUtil.get(
            entity.firstmedium!!.name,
            entity.firstmedium!!.ename,
            entity.secondmedium!!.name
        )
        // The string resource is used as a format pattern that takes truck volume and then load
        // weight, in that order.
        holder.tv_orderListMediumOtherInfo.text = java.lang.String.format(
            mThis.resources.getString(R.string.order_confirm_tiji_value),
            entity.truckvolume,
            entity.truckloadweight
        )
        holder.tv_orderListMoney.text = "费用: ￥ " + entity.money
        holder.tv_orderListTime.text = entity.posttime

        // A fresh layout manager and address adapter are set on every bind, so a recycled holder
        // never shows the previous order's addresses.
        holder.rv_orderListSimpleAddress.layoutManager = LinearLayoutManager(mThis)
        holder.rv_orderListSimpleAddress.adapter = OrderListAddressAdapter(entity.shipaddress)

        //地址列表的触摸事件交给整个条目处理
        holder.rv_orderListSimpleAddress.setOnTouchListener { _, motionEvent ->
            holder.ll_orderListItem.onTouchEvent(motionEvent)
        }

        // Every branch sets all three status views, so a recycled holder never keeps a panel from
        // its earlier row. Seven statuses share the common panel with the entity's status_text,
        // ORDER_EVALUATE shows only the complete image and ORDER_CANCEL shows only the cancel
        // panel.
        when(entity.getOrderStatusEnum()){
            OrderStatusEnum.ORDER_WAIT_PAY ->{
                setOrderStatusCommonShow(holder, entity.status_text)
            }
            OrderStatusEnum.ORDER_DISPATCH -> {
                setOrderStatusCommonShow(holder, entity.status_text)
            }
            OrderStatusEnum.ORDER_TAKING -> {
                setOrderStatusCommonShow(holder, entity.status_text)
            }
            OrderStatusEnum.ORDER_SERVICING -> {
                setOrderStatusCommonShow(holder, entity.status_text)
            }
            OrderStatusEnum.ORDER_COMPLETE -> {
                setOrderStatusCommonShow(holder, entity.status_text)
            }
            OrderStatusEnum.ORDER_SETTLEMENT_SUBMIT -> {
                setOrderStatusCommonShow(holder, entity.status_text)
            }
            OrderStatusEnum.ORDER_SETTLEMENT_CONFIRM -> {
                setOrderStatusCommonShow(holder, entity.status_text)
            }
            OrderStatusEnum.ORDER_EVALUATE -> {
                holder.iv_orderListStatusComplete.visibility = View.VISIBLE
                holder.ll_orderListStatusCancel.visibility = View.GONE
                holder.ll_orderListStatusCommon.visibility = View.GONE
            }
            OrderStatusEnum.ORDER_CANCEL -> {
                holder.ll_orderListStatusCancel.visibility = View.VISIBLE
                holder.iv_orderListStatusComplete.visibility = View.GONE
                holder.ll_orderListStatusCommon.visibility = View.GONE
            }
        }

        // The bottom spacer is shown only on the last row; a holder reused for another row hides it.
        if(position == orderList.size - 1)
            holder.v_orderListBottom.visibility = View.VISIBLE
        else holder.v_orderListBottom.visibility = View.GONE

        // The position is captured when the row is bound and is handed to the callback together
        // with the holder.
        holder.ll_orderListItem.setOnClickListener {
            listener.onItemClick(position, holder)
        }
    }

    /**
     * Shows the common panel with the given text and hides the other two status views, the same
     * full reset the evaluate and cancel branches do.
     */
    private fun setOrderStatusCommonShow(holder: ViewHolder, text: String){
        holder.ll_orderListStatusCommon.visibility = View.VISIBLE
        holder.iv_orderListStatusComplete.visibility = View.GONE
        holder.ll_orderListStatusCancel.visibility = View.GONE
        holder.tv_orderListStatusCommonText.text = text
    }

    /**
     * Runs the block against a new OrderListBuilder, e.g. setItemListener { onItemClickFun {
     * position, holder -> ... } }. Calling it again replaces the earlier listener.
     */
    fun setItemListener(listener: OrderListBuilder.() -> Unit){
        this.listener = OrderListBuilder().also(listener)
    }

    interface OrderListCallback{
        abstract fun onItemClick(position: Int, holder: ViewHolder)
    }

    /**
     * Adapts a lambda to OrderListCallback. onItemClickFun must be called inside the
     * setItemListener block, or the first click throws because onItemClickListener is lateinit.
     */
    class OrderListBuilder : OrderListCallback{

        private lateinit var onItemClickListener: ((Int, ViewHolder) -> Unit)

        override fun onItemClick(position: Int, holder: ViewHolder) {
            onItemClickListener.invoke(position, holder)
        }

        fun onItemClickFun(listener: (Int, ViewHolder) -> Unit){
            this.onItemClickListener = listener
        }

    }

    /**
     * Looks up each row view once when the layout is inflated, so binding only assigns text,
     * adapters and visibility.
     */
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_orderListItem: LinearLayout = view.findViewById(R.id.ll_orderListItem)

        val rv_orderListSimpleAddress: RecyclerView = view.findViewById(R.id.rv_orderListSimpleAddress)

        val tv_orderListMediumName: TextView = view.findViewById(R.id.tv_orderListMediumName)

        val tv_orderListMediumOtherInfo: TextView = view.findViewById(R.id.tv_orderListMediumOtherInfo)

        val tv_orderListMoney: TextView = view.findViewById(R.id.tv_orderListMoney)

        val tv_orderListTime: TextView = view.findViewById(R.id.tv_orderListTime)

        val ll_orderListStatusCommon: LinearLayout = view.findViewById(R.id.ll_orderListStatusCommon)

        val tv_orderListStatusCommonText: TextView = view.findViewById(R.id.tv_orderListStatusCommonText)

        val ll_orderListStatusCancel: LinearLayout = view.findViewById(R.id.ll_orderListStatusCancel)

        val iv_orderListStatusComplete: ImageView = view.findViewById(R.id.iv_orderListStatusComplete)

        val v_orderListBottom: View = view.findViewById(R.id.v_orderListBottom)

    }
}
