/*
 * Wraps each DiduService call in a LiveData built with the liveData coroutine builder, running on
 * the IO dispatcher from the injected Dispatchers. Each method calls the service once and checks
 * `status == 0` for success. It then emits a Resource to whoever observes the returned LiveData:
 * success, error, or error wrapping a caught exception. Only getUserCenterItem and getPaymentList
 * emit loading first. The class keeps no mutable state, so each call returns an independent
 * LiveData.
 */
package com.rennenex.diduapp.activity.usercenter.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.rennenex.diduapp.activity.usercenter.entity.PaymentEntity
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.activity.usercenter.entity.UserInfoEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource
import javax.inject.Inject

class UserCenterRepository @Inject constructor(
    private val service: DiduService,
    private val dispatchers: Dispatchers
) {

    /**
     * 获取用户中心子页面
     * @param subgroupkey 子页面类型
     */
    fun getUserCenterItem(subgroupkey: String): LiveData<Resource<MutableMap<String, MutableList<UserCenterButtonGroupItem>>>> = liveData(dispatchers.provideIO()){
        try {
            // Loading goes out before the request, so an observer can show progress. Methods
            // without this line only ever deliver the final result.
            emit(Resource.loading(null))
            val content = service.getUserCenterItem(subgroupkey)
            // Status 0 is the only success case. Any other status becomes an error with a fixed
            // message and null data, so the server's own response is not passed on.
            if (content.status == 0){
                emit(Resource.success(content.data))
            }else{
                emit(Resource.error(Throwable("获取失败"), null))
            }
        }catch (e: Exception){
            // Failures thrown by the service call end here as an error carrying the exception and
            // null data, so the LiveData never ends without a result.
            emit(Resource.error(e, null))
        }
    }

    /**
     * 获取个人信息
     */
    fun getUserCenter(): LiveData<Resource<UserInfoEntity>> = liveData(dispatchers.provideIO()){
        try {
            val content = service.getUserCenter()
            if (content.status == 0){
                // Only the payload `content.data` is delivered, not the surrounding status.
                emit(Resource.success(content.data))
            }else{
                emit(Resource.error(Throwable("获取失败"), null))
            }
        }catch (e: Exception){
            // The stack trace is printed before the same error emission as in getUserCenterItem.
            e.printStackTrace()
            emit(Resource.error(e, null))
        }
    }

    /**
     * 设置头像
     */
    fun setUserCenterAvatar(avatarUrl: String): LiveData<Resource<Any>> = liveData(dispatchers.provideIO()){
        try {
            val content = service.setUserCenterAvatar(avatarUrl)
            if (content.status == 0){
                emit(Resource.success(content.data))
            }else{
                // This error message is the same fixed text used by the fetch methods.
                emit(Resource.error(Throwable("获取失败"), null))
            }
        }catch (e: Exception){
            e.printStackTrace()
            emit(Resource.error(e, null))
        }
    }

    /**
     * 获取充值列表
     */
    fun getPaymentList(): LiveData<Resource<MutableList<PaymentEntity>>> = liveData(dispatchers.provideIO()){
        try {
            emit(Resource.loading(null))
            val content = service.getPaymentList()
            if (content.status == 0){
                emit(Resource.success(content.data))
            }else{
                emit(Resource.error(Throwable("获取失败"), null))
            }
        }catch (e: Exception){
            e.printStackTrace()
            emit(Resource.error(e, null))
        }
    }

    /**
     * 发红包
     * paytype  支付方式
     * money  红包金额
     */
    fun getRedBagPaySign(orderid: String, paytype: String, money: String): LiveData<Resource<BaseEntity<Any>>>  = liveData(dispatchers.provideIO()) {
        try {
            val content = service.getRedBagPaySign(orderid, paytype, money)
            if (content.status == 0){
                // Unlike the methods above, this emits the whole BaseEntity rather than
                // content.data, so observers see status and data together.
                emit(Resource.success(content))
            }else{
                // Errors here carry no Throwable but keep the full response, letting observers
                // read the server's status and data on failure.
                emit(Resource.error(null, content))
            }
        }catch (e: Exception){
            emit(Resource.error(e, null))
        }
    }

    /**
     * 充值签名
     * paytype  支付方式
     * money  充值金额
     */
    fun getWalletRechargeSign(paytype: String, money: String): LiveData<Resource<BaseEntity<Any>>> = liveData(dispatchers.provideIO()) {
        try {
            val content = service.getWalletRechargeSign(paytype, money)
            if (content.status == 0){
                // As in getRedBagPaySign, the entire response is the success value.
                emit(Resource.success(content))
            }else{
                emit(Resource.error(null,  content))
            }
        }catch (e: Exception){
            emit(Resource.error(e, null))
        }
    }

    /**
     * 设置声音开关
     */
    fun setSoundSwitch(issound: String): LiveData<Resource<BaseEntity<Any>>> = liveData(dispatchers.provideIO()) {
        try {
            val content = service.setSoundSwitch(issound)
            if (content.status == 0){
                emit(Resource.success(content))
            }else{
                // A non-zero status keeps the response so the observer can inspect why the switch
                // was rejected.
                emit(Resource.error(null, content))
            }
        }catch (e: Exception){
            emit(Resource.error(e, null))
        }
    }
}
