/*
 * Turns one-shot login events into repository calls: posting a phone number to smsCodeEvent, or a
 * UserEntity to mobileLoginEvent, starts a request whose result appears on the matching resource
 * LiveData.
 */
package com.rennenex.diduapp.activity.login.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

import com.rennenex.diduapp.activity.login.entity.UserEntity
import com.rennenex.diduapp.activity.login.repository.LoginRepository
import com.rennenex.diduapp.core.SingleLiveEvent

import javax.inject.Inject

class LoginViewModel @Inject constructor(private val loginRepository: LoginRepository): ViewModel() {
    /**
     * 获取验证码
     */
    val smsCodeEvent = SingleLiveEvent<String>()
    val sendSmsResource = smsCodeEvent.switchMap { loginRepository.loginSendSms(it) }


    /**
     * 登陆或注册
     */
    val mobileLoginEvent=SingleLiveEvent<UserEntity>()
    /**
     * Each new event swaps in a fresh request LiveData, so observers follow only the latest
     * attempt.
     */
    val mobileLoginResource=mobileLoginEvent.switchMap {
        loginRepository.loginOrRegister(it.mobile,it.smsCode,it.deviceid)
    }
}
