/*
 * Returns the uppercase first pinyin letter of a string's first character, for grouping or
 * indexing by initial.
 */
package com.rennenex.diduapp.util

import net.sourceforge.pinyin4j.PinyinHelper
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType

object HanZi2PinYin {

    fun getPinYin(str: String): String {
        return try {
            val sb = StringBuilder()
            val cs = str.toCharArray()
            val format = HanyuPinyinOutputFormat()
            format.caseType = HanyuPinyinCaseType.UPPERCASE
            format.toneType = HanyuPinyinToneType.WITHOUT_TONE
            if (cs.isNotEmpty()) {
                // Only the first character is converted; for a character with several readings,
                // only the first reading is used.
                val pinyinArray = PinyinHelper.toHanyuPinyinStringArray(cs[0], format)
                // If the library gives no array, as for characters that are not Chinese, or the
                // input is empty, the result is an empty string.
                pinyinArray?.let {
                    sb.append(it[0][0])
                }
            }
            sb.toString()
        } catch (e: Exception) {
            // Any conversion error makes the result "#" instead.
            e.printStackTrace()
            "#"
        }
    }

}
