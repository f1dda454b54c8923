/*
 * Observes the subset list for the chosen medium and, on success, replaces mMediumSubsetList and
 * mMediumSubsetAdapter and binds them to a horizontal RecyclerView. A new adapter is built on
 * every success, so a selection held in the old adapter's chooseIndex does not carry over to a
 * reloaded subset. A tap on a different item moves chooseIndex and rebinds every row. Error and
 * loading states are only logged.
 */
package com.rennenex.diduapp.activity.order

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.MediumSubsetAdapter
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger

class MediumSubsetObserver(private val orderActivity: OrderActivity) :
    Observer<Resource<List<MediumEntity>>> {
    override fun onChanged(resource: Resource<List<MediumEntity>>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // toMutableList copies the data into a new list the activity can change. A SUCCESS
                // resource with null data throws first, on the !! operator.
                orderActivity.mMediumSubsetList = resource.data!!.toMutableList()
                orderActivity.mMediumSubsetAdapter =
                    MediumSubsetAdapter(orderActivity.mThis, orderActivity.mMediumSubsetList)
                val linearLayoutManager = LinearLayoutManager(orderActivity)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                orderActivity.findViewById<RecyclerView>(R.id.mediumSubsetRecyclerView).layoutManager =
                    linearLayoutManager
                orderActivity.findViewById<RecyclerView>(R.id.mediumSubsetRecyclerView).adapter =
                    orderActivity.mMediumSubsetAdapter
                orderActivity.mMediumSubsetAdapter.setItemListener {
                    onItemClickFun { position, holder ->
                        if (orderActivity.mMediumSubsetAdapter.chooseIndex != position) {
                            orderActivity.mMediumSubsetAdapter.chooseIndex = position
                            orderActivity.mMediumSubsetAdapter.notifyItemRangeChanged(
                                0,
                                orderActivity.mMediumSubsetList.size
                            )
                        }
                    }
                }
            }
            Status.ERROR -> {
                Logger.INS.d(msg = "ERROR")
            }
            Status.LOADING -> {
                Logger.INS.d(msg = "LOADING")
            }
        }
    }

}
