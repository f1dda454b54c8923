/*
 * Runs a one-tap phone-number login. onCreate builds the auth helper and its token listener, wraps
 * the helper in a full-screen page config, then requests a login token with a 5000 ms timeout. The
 * listener gets each result as a JSON string. A success code leads to a phone-number lookup with
 * the token and to the auth page being closed. A failure code either finishes the activity or
 * opens LoginActivity. The order in onCreate matters: sdkInit must create the helper before
 * FullPortConfig receives it, and mUIConfig must be set before oneKeyLogin, any callback or
 * onResume uses it.
 */
package com.rennenex.diduapp.activity.login

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.alibaba.fastjson.JSON
import com.rennenex.diduapp.R
import com.rennenex.diduapp.activity.login.onekeylogin.AuthPageConfig
import com.rennenex.diduapp.activity.login.onekeylogin.ExecutorManager
import com.rennenex.diduapp.activity.login.onekeylogin.FullPortConfig
import com.rennenex.diduapp.activity.login.onekeylogin.MockRequest
import com.mobile.auth.gatewayauth.PhoneNumberAuthHelper
import com.mobile.auth.gatewayauth.TokenResultListener
import com.mobile.auth.gatewayauth.model.TokenRet

class OneKeyLoginActivity : AppCompatActivity() {

    /**
     * Set in onCreate after sdkInit; both listener callbacks and onResume call it, so they rely on
     * onCreate having reached that step.
     */
    lateinit var mUIConfig: AuthPageConfig
    lateinit var mPhoneNumberAuthHelper:PhoneNumberAuthHelper
    lateinit var mTokenResultListener:TokenResultListener


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_one_key_login)
        sdkInit()
        mUIConfig = FullPortConfig(this, mPhoneNumberAuthHelper)
        oneKeyLogin()
    }


    /**
     * 初始化SDK：设置回调监听TokenResultListener，并设置授权秘钥 */
    fun sdkInit(){
        //授权回调 返回状态码及token信息
        mTokenResultListener = object :TokenResultListener{
            /**
             * 返回成功信息
             * s为json格式字符串 */
            override fun onTokenSuccess(s: String) {
                try {
                    var tokenRet = JSON.parseObject(s,TokenRet::class.java)
                    // Code 600001 only reports that the auth page opened; it carries no token, so
                    // nothing more happens.
                    if ("600001".equals(tokenRet.code)){
                        //唤起授权页成功
                        Log.i(TAG,"onTokenSuccess--->唤起授权页成功：${s}")
                    }
                    // Code 600000 carries the token; the page config is released right after
                    // getResultWithToken is called.
                    if ("600000".equals(tokenRet.code)){
                        //获取token成功
                        Log.i(TAG, "onTokenSuccess--->获取token成功")
                        //用token获取手机号
                        getResultWithToken(tokenRet.token)
                        mUIConfig.release()
                    }
                }catch (e:Exception){
                    // A string that cannot be parsed ends up here and is only printed, so neither
                    // code branch runs.
                    e.printStackTrace()
                }
            }
            /**
             * 返回错误信息
             * s为json格式字符串 */
            override fun onTokenFailed(s: String) {
                Log.e(TAG, "获取token失败：${s}")
                //取消拉起授权页面
                mPhoneNumberAuthHelper.quitLoginPage()
                //切换到其他登录方式
                try {
                    var tokenRet = JSON.parseObject(s,TokenRet::class.java)
                    // Code 700000 closes this activity; any other parsed code opens LoginActivity
                    // with request code 1002 instead.
                    if ("700000".equals(tokenRet.code)){
                        finish()
                    }else{
                        Log.i(TAG, "onTokenFailed--->一键登录失败切换到其他登录方式")
                        var intent = Intent(
                            this@OneKeyLoginActivity,
                            LoginActivity::class.java
                        )
                        startActivityForResult(intent, 1002)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
                // Sits after the try block, so the config is released whether or not parsing
                // succeeded.
                mUIConfig.release()
            }

        }

        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(this,mTokenResultListener)
        mPhoneNumberAuthHelper.setAuthSDKInfo("YOUR_AUTH_SDK_SECRET")
        /**关闭loggerEnable，正式版本及时关闭*/
        mPhoneNumberAuthHelper.reporter?.setLoggerEnable(false)
    }

    /**
     * 请求token */
    private fun oneKeyLogin() {
        // Gets the helper again, this time with the application context and the same listener,
        // before the page is configured and the token requested.
        mPhoneNumberAuthHelper = PhoneNumberAuthHelper.getInstance(applicationContext, mTokenResultListener)
        mUIConfig.configAuthPage()
        getLoginToken(5000)
    }


    /**
     * 唤起一键登录页面 */
    fun getLoginToken(timeout: Int) {
        /**启动授权页*/
        mPhoneNumberAuthHelper.getLoginToken(this, timeout)
        Log.i(TAG, "getLoginToken--->正在唤起授权页")
    }

    fun getResultWithToken(token: String?) {
        ExecutorManager.run {
            // The number is fetched with the token, which may be null; the auth page is then
            // closed through runOnUiThread.
            val mobile = MockRequest.getPhoneNumber(token)
            runOnUiThread(Runnable {
                Log.i(TAG, "getResultWithToken--->登陆成功：${mobile}")
                mPhoneNumberAuthHelper.quitLoginPage()
            })
        }
    }

    override fun onResume() {
        super.onResume()
        mUIConfig.onResume()
    }

    companion object {
        private const val TAG = "OneKeyLoginActivity"
    }
}
