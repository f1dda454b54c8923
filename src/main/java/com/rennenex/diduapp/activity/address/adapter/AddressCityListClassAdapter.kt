/*
 * Renders a list of city groups, each headed by its group label and showing its cities either as a
 * vertical list or as a three-column grid. For each group, onBindViewHolder picks the child
 * adapter from the label. A label made only of ASCII letters gets AddressCityListClassItemAdapter
 * in a vertical list. Any other label gets AddressCityListHotAdapter in a staggered grid, and the
 * unused child list is hidden. Scrolling to a group goes through a layout manager the caller hands
 * in with setLayoutManager, which must be called before scrollToSection.
 */
package com.rennenex.diduapp.activity.address.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.address.entity.AddressCityClassEntity
import com.rennenex.diduapp.view.MaxRecyclerView

class AddressCityListClassAdapter(private val parentThis: Context,
                                  private val cityClassList: List<AddressCityClassEntity>) : RecyclerView.Adapter<AddressCityListClassAdapter.ViewHolder>() {

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tv_addressCityClassBoxTitle: TextView = view.findViewById(R.id.tv_addressCityClassBoxTitle)
        val mrv_addressCityHotList: MaxRecyclerView = view.findViewById(R.id.mrv_addressCityHotList)
        val mrv_addressCityList: MaxRecyclerView = view.findViewById(R.id.mrv_addressCityList)
    }

    override fun getItemCount(): Int {
        return cityClassList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_address_city_class_box, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val cityClassEntity = cityClassList[position]
        holder.tv_addressCityClassBoxTitle.text = cityClassEntity.firstLetter
        // matches must fit the whole label, so "B" takes the list branch, while "B1" or an empty
        // label falls through to the grid branch.
        if ("^[a-zA-Z]+".toRegex().matches(cityClassEntity.firstLetter)) {
            // A new child adapter and layout manager are built on every bind, so a recycled holder
            // never keeps the previous group's cities.
            val addressCityListClassItemAdapter = AddressCityListClassItemAdapter(cityClassEntity.cityClassList)
            val linearLayoutManager = LinearLayoutManager(parentThis)
            linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
            holder.mrv_addressCityList.layoutManager = linearLayoutManager
            holder.mrv_addressCityList.adapter = addressCityListClassItemAdapter
            // Both branches set both visibilities because a recycled holder may still be showing
            // the other list from its previous group.
            holder.mrv_addressCityList.visibility = View.VISIBLE
            holder.mrv_addressCityHotList.visibility = View.GONE
        } else {
            val staggeredGridLayoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
            holder.mrv_addressCityHotList.layoutManager = staggeredGridLayoutManager
            holder.mrv_addressCityHotList.adapter = AddressCityListHotAdapter(cityClassEntity.cityClassList)
            holder.mrv_addressCityList.visibility = View.GONE
            holder.mrv_addressCityHotList.visibility = View.VISIBLE
        }
    }

    /**
     * Must be the layout manager of the RecyclerView that shows this adapter; the adapter never
     * sets it itself, and reading it before setLayoutManager throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLayoutManager: LinearLayoutManager

    fun setLayoutManager(manager: LinearLayoutManager) {
        mLayoutManager = manager
    }

    fun scrollToSection(index: Int) {
        // An offset of 0 places the item at adapter position index flush with the start edge of
        // the list rather than merely making it visible.
        mLayoutManager.scrollToPositionWithOffset(index, 0)
    }
}
