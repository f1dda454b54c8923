/*
 * Holds a value, label text and url, each defaulting to "0".
 */
package com.rennenex.diduapp.activity.index.entity

class IndexEntity(
    var `val` : String = "0",
    var text : String = "0",
    var url : String = "0"
) {

}
