/*
 * Connects the address list's item and delete clicks to OrderActivity. An item click serializes
 * the tapped entry of orderActivity.mAddressList to JSON with Gson, passes it with its position,
 * and opens the map activity for a result. A delete click is handed to deleteAddress with the same
 * position.
 */
package com.rennenex.diduapp.activity.order

import android.content.Intent
import com.rennenex.diduapp.activity.address.AddressLocationForGDMapActivity
import com.rennenex.diduapp.activity.order.adapter.AddressAdapter
import com.rennenex.diduapp.api.DiDuConstant
import com.google.gson.Gson

class AddressAdapterInitializer(private val orderActivity: OrderActivity) :
    (AddressAdapter.AddressBuilder) -> Unit {
    override fun invoke(builder: AddressAdapter.AddressBuilder) {
        builder.onItemClickFun { position ->
            val intent = Intent(orderActivity, AddressLocationForGDMapActivity::class.java)
            intent.putExtra("addressInfo", Gson().toJson(orderActivity.mAddressList[position]))
            intent.putExtra("position", position)
            // An entry with a non-empty address is sent as REQUEST_ADDRESS_FOR_ORDER_ITEM2 and an
            // empty one as ITEM1. Both cases use the same request code, so only the "request_type"
            // extra tells them apart.
            if (orderActivity.mAddressList[position].address != "") {
                intent.putExtra("request_type", DiDuConstant.REQUEST_ADDRESS_FOR_ORDER_ITEM2)
            } else {
                intent.putExtra("request_type", DiDuConstant.REQUEST_ADDRESS_FOR_ORDER_ITEM1)
            }
            orderActivity.startActivityForResult(intent, DiDuConstant.REQUEST_ADDRESS_FOR_ORDER)
        }
        builder.onDeleteClickFun { position ->
            orderActivity.deleteAddress(position)
        }
    }

}
