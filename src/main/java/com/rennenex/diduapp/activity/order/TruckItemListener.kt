/*
 * Handles a tap on a truck type. A new choice updates mTruckAdapter.chooseIndex, redraws the list,
 * posts the chosen truck's type to truckInfoEvent and passes that type to whenChooseWK.
 */
package com.rennenex.diduapp.activity.order

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.TruckAdapter
import com.rennenex.diduapp.view.TruckBannerView

class TruckItemListener(private val orderActivity: OrderActivity) :
    (TruckAdapter.TruckBuilder) -> Unit {
    override fun invoke(builder: TruckAdapter.TruckBuilder) {
        builder.onItemClickFun { position, holder ->
            if (orderActivity.mTruckAdapter.chooseIndex != position) {
                orderActivity.mTruckAdapter.chooseIndex = position
                orderActivity.mTruckAdapter.notifyItemRangeChanged(0, orderActivity.mTruckList.size)

                // Reads the type through chooseIndex, which at this point equals position.
                orderActivity.truckViewModel.truckInfoEvent.value = orderActivity.mTruckList[orderActivity.mTruckAdapter.chooseIndex].type

                orderActivity.whenChooseWK(orderActivity.mTruckList[orderActivity.mTruckAdapter.chooseIndex].type)
            }
            // Runs outside the check, so even a repeated tap keeps the banner aligned with the
            // tapped position.
            orderActivity.findViewById<TruckBannerView>(R.id.tbv_orderTruck).currentSelected = position
        }
    }

}
