/*
 * Holds a city's code and name, both empty by default; getFirstLetter passes the whole name to
 * HanZi2PinYin.getPinYin.
 */
package com.rennenex.diduapp.activity.address.entity

import com.rennenex.diduapp.util.HanZi2PinYin

data class AddressCityEntity(
    var code: String = "",
    var name: String = ""
) {
    fun getFirstLetter()= HanZi2PinYin.getPinYin(name)
}
