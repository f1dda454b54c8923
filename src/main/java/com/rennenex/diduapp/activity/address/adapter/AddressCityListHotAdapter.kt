/*
 * Shows a set of cities as name cells, which the group adapter lays out in a three-column
 * staggered grid. Tapping a cell posts an AddressCitySelectEvent with that city's name to the
 * default EventBus, the same event the plain city rows send, so one subscriber handles picks from
 * both.
 */
package com.rennenex.diduapp.activity.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressCityEntity
import com.rennenex.diduapp.activity.address.entity.AddressCitySelectEvent

import org.greenrobot.eventbus.EventBus

class AddressCityListHotAdapter(private val hotCityList: List<AddressCityEntity>) : RecyclerView.Adapter<AddressCityListHotAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_addressCityItem: LinearLayout = view.findViewById(R.id.ll_addressCityItem)
        val tv_addressCityItemName: TextView = view.findViewById(R.id.tv_addressCityItemName)
    }

    override fun getItemCount(): Int {
        return hotCityList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_address_city_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cityEntity = hotCityList[position]
        holder.tv_addressCityItemName.text = cityEntity.name
        // Reads hotCityList at the position captured when the holder was bound; rebinding a
        // recycled holder installs a new handler for its current position.
        holder.ll_addressCityItem.setOnClickListener {
            EventBus.getDefault().post(AddressCitySelectEvent(hotCityList[position].name))
        }
    }
}
