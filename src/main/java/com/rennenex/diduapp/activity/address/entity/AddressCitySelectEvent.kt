/*
 * Carries the name of a selected city as one read-only value.
 */
package com.rennenex.diduapp.activity.address.entity

data class AddressCitySelectEvent(
        val name: String
)
