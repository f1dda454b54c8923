/*
 * Wraps the two login API calls in LiveData builders that run on the IO dispatcher and emit
 * Resource results. Status 0 means success; any other status, or a thrown exception, becomes an
 * error Resource carrying the server message or the exception.
 */
package com.rennenex.diduapp.activity.login.repository

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData

import com.rennenex.diduapp.activity.login.entity.UserEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource
import com.rennenex.diduapp.manager.AccountInfoManager

import javax.inject.Inject

/**
 * api返回状态说明
 * 0，成功；其他，失败
 */
class LoginRepository @Inject constructor(private val service: DiduService, private val dispatchers: Dispatchers)
{
    /**
     * 获取验证码
     */
    fun loginSendSms(mobile: String): LiveData<Resource<BaseEntity<Any>>>{
       // The block runs once the returned LiveData gains an active observer, not when this method
       // is called.
       return liveData(dispatchers.provideIO()) {
           try {
               val response=service.getVerificationCode(mobile)
               Log.d("log_test",response.toString())
               // A non-zero status still attaches the whole response as error data, unlike
               // loginOrRegister, which attaches null.
               when(response.status)
               {
                   0->emit(Resource.success(response))
                   else -> emit(Resource.error(Throwable(response.msg),response))
               }
           }catch (e: Exception)
           {
                emit(Resource.error(e,null))
           }
       }
    }

    /**
     * 登陆或注册
     */
    fun loginOrRegister(mobile: String,smsCode: String,deviceid: String):LiveData<Resource<UserEntity?>>{
        return liveData(dispatchers.provideIO()) {
            try {
                // Loading goes out first so observers can show progress before the network reply
                // arrives.
                emit(Resource.loading(null))
                val response=service.mobileLoginOrRegister(mobile,smsCode,deviceid)
                when(response.status)
                {
                    0->{
                        // A status-0 reply without data is treated as an error, so success always
                        // carries a non-null user.
                        if(response.data==null)
                        {
                            emit(Resource.error(Throwable(response.msg),null))
                        }
                        else{
                            // Account info is stored before success is emitted, so observers
                            // reacting to success can already read it.
                            AccountInfoManager.restoreAccountInfo(response.data)
                            emit(Resource.success(response.data))
                        }
                    }
                    else -> emit(Resource.error(Throwable(response.msg),null))
                }
            }catch (e: Exception)
            {
                emit(Resource.error(e,null))
            }
        }
    }
}
