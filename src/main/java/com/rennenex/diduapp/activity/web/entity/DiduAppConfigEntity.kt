package com.rennenex.diduapp.activity.web.entity

import com.rennenex.diduapp.api.DiDuConstant

/**
 * @Description:   H5传递的滴嘟App数据
 */
class DiduAppConfigEntity(
    var utoken: String,
    var uid: String,
    val FROM: String = DiDuConstant.HTTP_FROM, // 来源
    val DUKEY: String = DiDuConstant.MD5_KEY,
    val ISDEV: Boolean = false,
    val Version: String = "1.0.1"
) {

}
