/*
 * Data holder for an invoice type: a title, a description and a flag that defaults to true.
 */
package com.rennenex.diduapp.activity.usercenter.entity

data class InvoiceTypeEntity(
    var title: String= "",
    var desc: String = "",
    var flag: Boolean = true
)
