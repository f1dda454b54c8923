/*
 * Shows the cities of one letter group as rows of names and announces a tapped city on the default
 * EventBus as an AddressCitySelectEvent carrying that city's name. Nothing is passed back to the
 * parent adapter, so whatever reacts to the choice must subscribe to that event type.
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

class AddressCityListClassItemAdapter(private val cityList: List<AddressCityEntity>) : RecyclerView.Adapter<AddressCityListClassItemAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val ll_addressCityListItem: LinearLayout = view.findViewById(R.id.ll_addressCityListItem)
        val tv_addressCityListItemName: TextView = view.findViewById(R.id.tv_addressCityListItemName)
    }

    override fun getItemCount(): Int {
        return cityList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_address_city_list_item, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cityEntity = cityList[position]
        holder.tv_addressCityListItemName.text = cityEntity.name
        // The handler looks up the name by the position captured at bind time; each rebind of this
        // holder replaces the handler with one for its new position.
        holder.ll_addressCityListItem.setOnClickListener {
            EventBus.getDefault().post(AddressCitySelectEvent(cityList[position].name))
        }
    }
}
