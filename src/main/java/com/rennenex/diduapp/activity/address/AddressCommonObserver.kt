/*
 * Observes a Resource holding a list of AddressEntity and, on success, shows that list in the
 * activity's rv_addressCommonAndHistory. Each success stores the list on the activity, builds a
 * vertical list with a fresh AddressCommonAdapter, and wires item taps to hand the chosen entry to
 * setAddressAndLocation. The error and loading states are only logged. The observer reads and
 * writes the activity's fields directly, so it shares mAddressList and mLocalSelectionType with
 * the history observer.
 */
package com.rennenex.diduapp.activity.address

import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.adapter.AddressCommonAdapter
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger

class AddressCommonObserver(private val activity: AddressLocationForGDMapActivity) :
    Observer<Resource<List<AddressEntity>>> {
    override fun onChanged(t: Resource<List<AddressEntity>>) {
        when (t.status) {
            //请求成功
            Status.SUCCESS -> {

                // A SUCCESS resource with null data throws NullPointerException here.
                activity.mAddressList = t.data!!

                // Runs after mAddressList is replaced, so it sees the new list.
                activity.isHasAddressData()

                // Each success replaces the adapter and layout manager on the shared RecyclerView,
                // so whichever observer succeeds last decides what is shown.
                activity.mAddressCommonAdapter = AddressCommonAdapter(activity.mAddressList)
                val linearLayoutManager = LinearLayoutManager(activity)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                activity.findViewById<RecyclerView>(R.id.rv_addressCommonAndHistory).layoutManager = linearLayoutManager
                activity.findViewById<RecyclerView>(R.id.rv_addressCommonAndHistory).adapter = activity.mAddressCommonAdapter

                activity. mAddressCommonAdapter.setItemListener {
                    // The position indexes activity.mAddressList as it is at tap time, not a copy
                    // taken when the adapter was built.
                    onItemClickFun { position, _ ->
                        Log.d("log_test", "常用地址：" + activity.mAddressList[position].signbuilding)
                        //确定选择地址的类型是列表
                        activity. mLocalSelectionType = DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE2
                        // 242 marks a choice made from the list, unlike 241 for
                        // keyword search.
                        activity.setAddressAndLocation(activity.mAddressList[position])
                    }
                }
            }
            //请求失败
            Status.ERROR -> {
                Logger.INS.d(msg = "ERROR")
            }
            //加载中
            Status.LOADING -> {
                Logger.INS.d(msg = "LOADING")
            }
        }
    }
}
