/*
 * Holds one notice's id, title, post date and url; the notice adapter reads only title and url.
 */
package com.rennenex.diduapp.activity.index.entity

data class IndexNoticeEntity(
    var id: String = "",
    var title: String = "",
    var postdate: String = "",
    var url: String = ""
) {

}
