/*
 * Handles taps on search tips: the class is itself a function from PoisTipsBuilder to Unit, so it
 * can be passed where a builder-configuring lambda is expected. A tap clears search focus and
 * hides the list page. It then marks the selection as keyword-based, copies the tip's name and
 * address into mAddressInfo, and moves the map to the tip's point.
 */
package com.rennenex.diduapp.activity.address

import androidx.appcompat.widget.SearchView
import com.amap.api.maps.CameraUpdateFactory
import com.amap.api.maps.model.CameraPosition
import com.amap.api.maps.model.LatLng
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.adapter.PoisTipsAdapter
import com.rennenex.diduapp.api.DiDuConstant

class AddressPoisTipsListener(private val activity: AddressLocationForGDMapActivity) :
    (PoisTipsAdapter.PoisTipsBuilder) -> Unit {
    override fun invoke(builder: PoisTipsAdapter.PoisTipsBuilder) {
            builder.onItemClickFun { position, _ ->
                activity.findViewById<SearchView>(R.id.sv_addressSearchPois).clearFocus()
                //收回列表页
                activity.hideAddressListPage()
                //type为241,选择地址的方式是关键字进行查询
                activity.mLocalSelectionType = DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE1

                // position indexes mCurrentTipList, so that list must still match the adapter's
                // items when the tap arrives.
                activity.mAddressInfo.signbuilding = activity.mCurrentTipList[position].name

                // Plain concatenation with no separator, so district "A" and address "B" give
                // "AB".
                activity.mAddressInfo.address =
                    activity.mCurrentTipList[position].district + activity.mCurrentTipList[position].address

                val tmpLatLon = LatLng(
                    activity.mCurrentTipList[position].point.latitude,
                    activity.mCurrentTipList[position].point.longitude
                )

                // moveCamera jumps without animation to zoom 18 with tilt and bearing 0.
                activity. aMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition(
                            tmpLatLon, 18.0f, 0f,
                            0f
                        )
                    )
                )
            }
    }
}
