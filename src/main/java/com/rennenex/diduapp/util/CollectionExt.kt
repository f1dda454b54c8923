/*
 * Adds the request signature to a parameter map, changing the map it is called on.
 */
package com.rennenex.diduapp.util

import com.rennenex.diduapp.util.common.MD5Utils
import java.util.TreeMap

// 将Map按照Key升序排列, 加签名需要
fun MutableMap<String, String>.md5Sort(): Map<String, String> {
    this["timestamp"] = (System.currentTimeMillis() / 1000).toString()
    this["from"] = "2"
    // A TreeMap copy orders keys ascending, e.g. a, from, tekey_sign, timestamp, giving
    // "a=1&from=2&tekey_sign=…&timestamp=…".
    val treeMap = TreeMap(this)
    // The sign entry goes only into the copy, so it is hashed but never sent.
    treeMap["tekey_sign"] = "YOUR_SIGN_KEY"
    val set = treeMap.entries
    val sb = StringBuffer()
    set.forEachIndexed { index, entry ->
        val str = if (index != treeMap.size - 1) {
            "${entry.key}=${entry.value}&"
        } else {
            "${entry.key}=${entry.value}"
        }
        sb.append(str)
    }
    val tekey = MD5Utils.getMD5Str(sb.toString())
    // The MD5 hex of the joined string goes into the original map, which is returned.
    this["tekey"] = tekey
    return this
}
