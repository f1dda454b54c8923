/*
 * Observes a Resource holding the history list of AddressEntity and, on success, binds it to the
 * same rv_addressCommonAndHistory view used for common addresses. On success the list is stored in
 * the activity's mAddressList, isHasAddressData is called, and a new AddressHistoryAdapter with a
 * vertical layout is attached. A tap marks the selection as coming from the list and passes the
 * entry to setAddressAndLocation. Error and loading only log.
 */
package com.rennenex.diduapp.activity.address

import android.util.Log
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.adapter.AddressHistoryAdapter
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.api.DiDuConstant
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.entity.Status
import com.rennenex.diduapp.util.Logger

class AddressHistoryObserver(private val activity: AddressLocationForGDMapActivity) :
    Observer<Resource<List<AddressEntity>>> {
    override fun onChanged(t: Resource<List<AddressEntity>>) {
        when (t.status) {
            //请求成功
            Status.SUCCESS -> {
                // The `!!` means a success without data ends in NullPointerException.
                activity.mAddressList = t.data!!

                activity.isHasAddressData()

                // This overwrites any adapter the common-address observer attached, because both
                // target the same view.
                activity.mAddressHistoryAdapter = AddressHistoryAdapter(activity.mAddressList)
                val linearLayoutManager = LinearLayoutManager(activity)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                activity.findViewById<RecyclerView>(R.id.rv_addressCommonAndHistory).layoutManager = linearLayoutManager
                activity.findViewById<RecyclerView>(R.id.rv_addressCommonAndHistory).adapter = activity.mAddressHistoryAdapter

                activity. mAddressHistoryAdapter.setItemListener {
                    // The tapped row is looked up in activity.mAddressList at tap time, so it
                    // relies on that list still matching this adapter's rows.
                    onItemClickFun { position, _ ->
                        Log.d("log_test", "历史地址：" + activity.mAddressList[position].signbuilding)
                        //确定选择地址的类型是列表
                        activity. mLocalSelectionType = DiDuConstant.REQUEST_ADDRESS_SHOW_TYPE2
                        // 242 records a list choice, as in the common-address list.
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
