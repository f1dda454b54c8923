/*
 * Lists the three download levels that getLevelType returns, with CACHE as its fallback.
 */
package com.rennenex.diduapp.activity.common.entity

enum class AppDownLoadLevel{
    FORCE,CACHE,GENERAL,
}
