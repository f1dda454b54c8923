package com.rennenex.diduapp.util

object ClassUtil {
    /**
     * The runtime class of obj, typed as obj's own type; obj must not be null.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> getClazz(obj: T): Class<T> = (obj as Any).javaClass as Class<T>
}
