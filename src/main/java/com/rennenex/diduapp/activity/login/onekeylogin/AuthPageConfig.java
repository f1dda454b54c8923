/*
 * Contract for an authorization page: set it up, apply the setup again on resume, and release its
 * resources.
 */
package com.rennenex.diduapp.activity.login.onekeylogin;

public interface AuthPageConfig {

    /**
     * 授权页面配置
     */
    void configAuthPage();

    /**
     * 重新触发授权页页面配置
     */
    void onResume();

    /**
     * 释放资源
     */
    void release();
}
