/*
 * Groups the score, comment, title, postdate and integral strings with a mutable evaluatetips
 * list; the default gives each instance its own new empty ArrayList.
 */
package com.rennenex.diduapp.activity.order.entity

data class OrderDetailFinishCommentEntity (
        var score: String = "",
        var comment: String = "",
        var title: String = "",
        var postdate: String = "",
        var evaluatetips: MutableList<String> = ArrayList(),
        var integral: String = ""
)
