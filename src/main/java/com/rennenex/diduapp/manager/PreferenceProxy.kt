/*
 * Implements a property delegate that stores each property in the private SharedPreferences file
 * "didu_info" under the property's own name, with a HashMap as a read cache. Reads pick the typed
 * getter from the runtime type of the default, use ObjectUtil for any other type, and cache what
 * they load. Writes pick the putter from the type of the new value, commit synchronously, and
 * refresh the cache only when the commit succeeds. Each delegate instance has its own cache.
 */
package com.rennenex.diduapp.manager

import android.content.Context
import com.rennenex.diduapp.DiDuApp
import com.rennenex.diduapp.util.ClassUtil
import com.rennenex.diduapp.util.Logger
import com.rennenex.diduapp.util.ObjectUtil
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

// Map、sp减少对字符串的依赖
class PreferenceProxy<T>(private val default: T) : ReadWriteProperty<Any?, T> {
    val TAG = "PreferenceProxy"
    companion object {
        /**
         * Resolved lazily on first use, so DiDuApp.instance must already be set before any
         * delegated property is read or written.
         */
        internal val context: Context by lazy { DiDuApp.instance }
    }

    private val prefs by lazy { context.getSharedPreferences("didu_info", Context.MODE_PRIVATE) }
    private val map by lazy { HashMap<String, Any?>() }

    override fun getValue(thisRef: Any?, property: KProperty<*>): T {
        return with(prefs) {
            val name = property.name
            // A cached null counts as a miss, so null values are read again from SharedPreferences
            // on every access.
            if (null != map.get(name)) {
                Logger.INS.d(TAG, "取Map:$name -> ${map.get(name)}")
                map.get(name) as T
            } else {
                // Dispatch follows the default's runtime type; for example, a default of 0L for
                // property "x" calls getLong("x", 0L), caches the Long and returns it.
                val res: Any? = when (default) {
                    is Long -> { getLong(name, default).apply { map.put(name, this) }
                        .apply { Logger.INS.d(TAG, "取SP-Long：$name -> $this") }
                    }
                    is String -> { getString(name, default).apply { map.put(name, this) }
                        .apply { Logger.INS.d(TAG, "取SP-String：$name -> $this") }
                    }
                    is Float -> { getFloat(name, default).apply { map.put(name, this) }
                        .apply { Logger.INS.d(TAG, "取SP-Float：$name -> $this") }
                    }
                    is Int -> { getInt(name, default).apply { map.put(name, this) }
                        .apply { Logger.INS.d(TAG, "取SP-Int：$name -> $this") }
                    }
                    is Boolean -> { getBoolean(name, default).apply { map.put(name, this) }
                        .apply { Logger.INS.d(TAG, "取SP-Boolean：$name -> $this") }
                    }
                    else -> {
                        // When no string is stored, the default is returned and not cached, so the
                        // next read checks SharedPreferences again.
                        val str = getString(name, null)
                        if (null != str)
                            ObjectUtil.toObject(str, ClassUtil.getClazz(default)).apply { map.put(name, this); }
                                .apply { Logger.INS.d(TAG, "取SP-Object：$name -> ${toString()}") }
                        else default.apply { Logger.INS.d(TAG, "取默认值：$name -> $default") }
                    }
                }
                res as T
            }
        }
    }

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        val editorChain = prefs.edit()
        // The .apply calls below are Kotlin's scope function, used only for logging, and return
        // the editor; nothing is saved until commit() in the also block.
        property.name.let { name ->
            when (value) {
                is Long -> { editorChain.putLong(name, value).apply { Logger.INS.d(TAG, "存SP-Long：$name -> $value") } }
                is String -> { editorChain.putString(name, value).apply { Logger.INS.d(TAG, "存SP-String：$name -> $value") } }
                is Float -> { editorChain.putFloat(name, value).apply { Logger.INS.d(TAG, "存SP-Float：$name -> $value") } }
                is Int -> { editorChain.putInt(name, value).apply { Logger.INS.d(TAG, "存SP-Int：$name -> $value") } }
                is Boolean -> { editorChain.putBoolean(name, value).apply { Logger.INS.d(TAG, "存SP-Boolean：$name -> $value") } }
                else -> { editorChain.putString(name, ObjectUtil.toString(value)).apply { Logger.INS.d(TAG, "存SP-Object：$name -> $value") } }
            }.also { if (it.commit()) { Logger.INS.d(TAG, "存Map:$name -> $value"); map.put(name, value) } }
        }
    }
}
