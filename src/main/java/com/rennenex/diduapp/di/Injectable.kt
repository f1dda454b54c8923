package com.rennenex.diduapp.di

/**
 * 注入任意依赖到此类中
 */
interface Injectable
