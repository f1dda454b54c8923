/*
 * Holds one Gson instance, built on first access and then shared.
 */
package com.rennenex.diduapp.util

import com.google.gson.Gson

object GsonTools {
    val gson by lazy { Gson() }
}
