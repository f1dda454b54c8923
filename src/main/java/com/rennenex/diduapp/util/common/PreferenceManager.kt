/*
 * Declares six string properties whose reads and writes are delegated to a PreferenceProxy
 * constructed with an empty string.
 */
package com.rennenex.diduapp.util.common

import com.rennenex.diduapp.manager.PreferenceProxy

class PreferenceManager {

    var firstOpenFlag by PreferenceProxy("")
    var checkVersion by PreferenceProxy("")
    var ciSession by PreferenceProxy("")
    var cityClassList by PreferenceProxy("")
    var orderTempAddress by PreferenceProxy("")
    var accountInfo by PreferenceProxy("")

}
