/*
 * On SUCCESS of the truck list, it stores the list and builds a TruckAdapter that starts at
 * preChooseIndex. It shows the list in a horizontal RecyclerView and routes item taps to
 * TruckItemListener. The chosen truck's type is pushed to truckViewModel.truckInfoEvent and passed
 * to whenChooseWK. The TruckBannerView is then filled with each truck's cover. Paging the banner
 * moves the adapter's chooseIndex and calls whenChooseWK again, keeping banner and list on the
 * same truck.
 */
package com.rennenex.diduapp.activity.order

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.TruckAdapter
import com.rennenex.diduapp.activity.order.entity.TruckEntity
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.view.TruckBannerView

class TruckListObserver(private val orderActivity: OrderActivity) : Observer<Resource<List<TruckEntity>>>{
    override fun onChanged(resource: Resource<List<TruckEntity>>) {
        when(resource.status){
            Status.ERROR -> {
                Logger.INS.d(msg = "ERROR")
            }
            Status.LOADING -> {
                Logger.INS.d(msg = "LOADING")
            }
            Status.SUCCESS -> {
                //初始化适配器
                orderActivity.mTruckList = resource.data!!
                orderActivity.mTruckAdapter =
                    TruckAdapter(orderActivity.mTruckList, orderActivity.preChooseIndex)
                val layoutManager = LinearLayoutManager(orderActivity)
                layoutManager.orientation = RecyclerView.HORIZONTAL
                orderActivity.findViewById<RecyclerView>(R.id.rv_orderTruckList).layoutManager =
                    layoutManager

                orderActivity.findViewById<RecyclerView>(R.id.rv_orderTruckList).adapter = orderActivity.mTruckAdapter
                orderActivity.mTruckAdapter.setItemListener(TruckItemListener(orderActivity))

                //通知ViewModel 当前选中车辆的类型
                orderActivity.truckViewModel.truckInfoEvent.value =
                    orderActivity.mTruckList[orderActivity.mTruckAdapter.chooseIndex].type

                orderActivity.whenChooseWK(orderActivity.mTruckList[orderActivity.mTruckAdapter.chooseIndex].type)

                //初始化轮播图
                val urls = Array(orderActivity.mTruckList.size) { "" }
                var i = 0
                for (truck in orderActivity.mTruckList) {
                    urls[i] = truck.cover
                    i += 1
                }
                // The adapter's current chooseIndex is passed as the start page, so the banner
                // opens on the truck already selected.
                orderActivity.findViewById<TruckBannerView>(R.id.tbv_orderTruck).setImagesUrl(
                    urls,
                    object : TruckBannerView.TruckImageCallback {
                        override fun getCurrentSelected(position: Int) {
                            // A banner position at or beyond the list size is ignored, so it is
                            // never used as a list index.
                            if (position < orderActivity.mTruckList.size) {
                                orderActivity.mTruckAdapter.chooseIndex = position
                                orderActivity.mTruckAdapter.notifyItemRangeChanged(
                                    0,
                                    orderActivity.mTruckList.size
                                )

                                orderActivity.whenChooseWK(orderActivity.mTruckList[orderActivity.mTruckAdapter.chooseIndex].type)
                            }
                        }
                    }, orderActivity.mTruckAdapter.chooseIndex
                )
            }
        }
    }

}
