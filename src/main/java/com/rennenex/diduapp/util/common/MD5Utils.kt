package com.rennenex.diduapp.util.common

import java.security.MessageDigest

object MD5Utils {
    /**
     * MD5 of the UTF-8 bytes of str, as 32 lower-case hex digits.
     */
    fun getMD5Str(str: String): String =
        MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
