package com.rennenex.diduapp.util

/**
 * Objects kept as text (e.g. in SharedPreferences), as JSON.
 */
object ObjectUtil {
    fun <T> toObject(str: String, clazz: Class<T>): T = GsonTools.gson.fromJson(str, clazz)

    fun toString(obj: Any?): String = GsonTools.gson.toJson(obj)
}
