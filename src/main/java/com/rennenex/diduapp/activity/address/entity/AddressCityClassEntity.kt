/*
 * Groups cities that share one first letter under that letter.
 */
package com.rennenex.diduapp.activity.address.entity

data class AddressCityClassEntity(
        var firstLetter : String ,
        var cityClassList : MutableList<AddressCityEntity>
)
