/*
 * Holds a list of letter-grouped cities with a count that defaults to 0.
 */
package com.rennenex.diduapp.activity.address.entity

data class AddressCityClassSharedPreferencesEntity(
    val count: Int = 0,
    val cityList: MutableList<AddressCityClassEntity>
)
