/*
 * Observes the medium list and, on success, stores it in the activity and builds two views over
 * that same list: a horizontal strip backed by mMediumAdapter and a three-column grid backed by
 * MediumAllAdapter. A click in either view sets mMediumAdapter.chooseIndex, redraws the strip and
 * calls mediumSubsetViewModelHasLoad so the subset list follows the chosen medium. Because both
 * views index the same mMediumList, a grid position is also a valid strip position. Error and
 * loading states are only logged.
 */
package com.rennenex.diduapp.activity.order

import android.view.View
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.order.adapter.MediumAdapter
import com.rennenex.diduapp.activity.order.adapter.MediumAllAdapter
import com.rennenex.diduapp.activity.order.entity.MediumEntity
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger

class MediumObserver(private val orderActivity: OrderActivity) :
    Observer<Resource<List<MediumEntity>>> {
    override fun onChanged(resource: Resource<List<MediumEntity>>) {
        when (resource.status) {
            Status.SUCCESS -> {
                // A SUCCESS resource with null data throws here.
                orderActivity.mMediumList = resource.data!!
                orderActivity.mMediumAdapter =
                    MediumAdapter(orderActivity.mThis, orderActivity.mMediumList)
                val linearLayoutManager = LinearLayoutManager(orderActivity)
                linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
                orderActivity.findViewById<RecyclerView>(R.id.mediumRecyclerView).layoutManager =
                    linearLayoutManager
                orderActivity.findViewById<RecyclerView>(R.id.mediumRecyclerView).adapter =
                    orderActivity.mMediumAdapter
                // Tapping the item that is already chosen does nothing, so the subset is not
                // reloaded again.
                orderActivity.mMediumAdapter.setItemListener {
                    onItemClickFun { position, _ ->
                        if (orderActivity.mMediumAdapter.chooseIndex != position) {
                            orderActivity.mMediumAdapter.chooseIndex = position

                            // The whole range is rebound so that both the previously and newly
                            // chosen rows redraw. For example, with 5 media and a move from index
                            // 1 to 3, rows 0 to 4 are rebound.
                            orderActivity.mMediumAdapter.notifyItemRangeChanged(
                                0,
                                orderActivity.mMediumList.size
                            )

                            orderActivity.mediumSubsetViewModelHasLoad()
                        }
                    }
                }

                // Loads the subset once for whatever chooseIndex the new adapter starts with,
                // before any tap.
                orderActivity.mediumSubsetViewModelHasLoad()

                val mediumAllAdapter = MediumAllAdapter(orderActivity.mMediumList)
                orderActivity.findViewById<RecyclerView>(R.id.rv_orderMediumAll).layoutManager =
                    GridLayoutManager(orderActivity, 3)
                orderActivity.findViewById<RecyclerView>(R.id.rv_orderMediumAll).adapter =
                    mediumAllAdapter
                mediumAllAdapter.setItemListener {
                    // Unlike the strip, the grid has no equality check, so picking the current
                    // medium still reloads the subset.
                    onItemClickFun { position, _ ->
                        orderActivity.mMediumAdapter.chooseIndex = position
                        orderActivity.mMediumAdapter.notifyItemRangeChanged(
                            0,
                            orderActivity.mMediumList.size
                        )
                        orderActivity.mediumSubsetViewModelHasLoad()
                        // Scrolls the strip so the medium picked in the grid becomes visible
                        // there, then closes the rl_orderDialogBox overlay that holds the grid.
                        orderActivity.findViewById<RecyclerView>(R.id.mediumRecyclerView)
                            .smoothScrollToPosition(position)
                        orderActivity.findViewById<RelativeLayout>(R.id.rl_orderDialogBox).visibility =
                            View.GONE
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
