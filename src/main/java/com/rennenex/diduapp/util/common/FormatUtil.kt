package com.rennenex.diduapp.util.common

import android.util.Log

import java.math.BigDecimal

object FormatUtil {

    /**
    * @description 去除float末尾的0
    */
    fun getFloatFormat(value: String?): String {
        // Null or non-numeric input throws. "1.500" gives "1.5"; toPlainString keeps "100" rather
        // than "1E+2".
        return BigDecimal(value).stripTrailingZeros().toPlainString()


    }

    /**
     * @description 保留小数点后6位，大于的去掉
     * @parameter 数字
     */
    fun getPointAfterSixNumber(num: String): String {
        var result = num
        val list = result.split(".")
        // Truncates rather than rounds, so "3.14159265" gives "3.141592".
        if (list.size > 1 && list[1].length > 6) {
            result =
                list[0] + "." + list[1].substring(0, 6)
        }
        return result
    }

    /**
     * @description 拼接以空格分隔的手机号各段，跳过数值不大于0的段
     */
    fun getMobilePhone(phone: String): String {
        val mobilePhone = phone.split(" ")
        Log.e("log_test",mobilePhone.toString())
        val textPhone: String
        if (mobilePhone.size > 1) {
            var resultPhone = ""
            for (segment in mobilePhone) {
                // Every segment must parse as a Long (an eleven-digit number is past Int). Zero
                // segments are dropped, so "86 0 1380" gives "861380".
                if (segment.toLongOrNull()!! > 0) {
                    resultPhone += segment
                }
            }
            textPhone = resultPhone
        } else {
            textPhone = phone
        }
        return textPhone
    }

    /**
     * @description: 联系电话
     */
    fun getTel(tel: String): String {
        return tel
    }
}
