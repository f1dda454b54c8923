/*
 * Watches the truck-info list resource. On SUCCESS it stores the list on the activity, builds a
 * TruckInfoAdapter over it, and shows it in a horizontal RecyclerView. It then attaches a click
 * handler that moves a single selection mark between items. ERROR and LOADING are only logged, so
 * any list already shown stays in place. Each SUCCESS replaces the adapter and its listener with
 * new ones.
 */
package com.rennenex.diduapp.activity.order

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.TruckInfoAdapter
import com.rennenex.diduapp.activity.order.entity.TruckInfoEntity
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger

class TruckInfoListObserver(private val orderActivity: OrderActivity) :
    Observer<Resource<List<TruckInfoEntity>>> {
    override fun onChanged(resource: Resource<List<TruckInfoEntity>>) {
        when (resource.status) {
            Status.ERROR -> {
                Logger.INS.d(msg = "ERROR")
            }
            Status.LOADING -> {
                Logger.INS.d(msg = "LOADING")
            }
            Status.SUCCESS -> {
                //初始化适配器
                orderActivity.mTruckInfoList = resource.data!!
                orderActivity.mTruckInfoAdapter =
                    TruckInfoAdapter(orderActivity.mThis, orderActivity.mTruckInfoList)
                val layoutManager = LinearLayoutManager(orderActivity)
                // The items scroll sideways rather than stacking down the screen.
                layoutManager.orientation = RecyclerView.HORIZONTAL

                orderActivity.findViewById<RecyclerView>(R.id.truckInfoRecyclerView).layoutManager =
                    layoutManager
                orderActivity.findViewById<RecyclerView>(R.id.truckInfoRecyclerView).adapter =
                    orderActivity.mTruckInfoAdapter
                orderActivity.mTruckInfoAdapter.setItemListener {
                    onItemClickFun { position, _ ->
                        if (orderActivity.mTruckInfoAdapter.chooseIndex != position) {
                            orderActivity.mTruckInfoAdapter.chooseIndex = position
                            orderActivity.mTruckInfoAdapter.notifyItemRangeChanged(
                                0,
                                orderActivity.mTruckInfoList.size
                            )
                        }
                    }
                }

            }
        }
    }
}
