package com.rennenex.diduapp.activity.web.entity

/**
 * @Description: H5调用安卓方法配置
 */
data class JSCallAnroidMethodParamsEntity(
    val func: String, // 方法名
    val params: Map<String, String>// 参数
)
