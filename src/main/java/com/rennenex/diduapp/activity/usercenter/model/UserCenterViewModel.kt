/*
 * Each user center operation is a pair: a SingleLiveEvent that the view posts to, and a LiveData
 * result that switchMap builds by calling the matching repository method on every emission. A new
 * event switches to the new repository LiveData and stops listening to the previous one. switchMap
 * only runs while its result has an active observer, so the view must observe a resource before or
 * when it posts its event.
 */
package com.rennenex.diduapp.activity.usercenter.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.switchMap

import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.usercenter.entity.PaymentEntity
import com.rennenex.diduapp.activity.usercenter.entity.UserCenterButtonGroupItem
import com.rennenex.diduapp.activity.usercenter.entity.UserInfoEntity
import com.rennenex.diduapp.activity.usercenter.repository.UserCenterRepository
import com.rennenex.diduapp.core.SingleLiveEvent
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource

import javax.inject.Inject

class UserCenterViewModel @Inject constructor(private val repo: UserCenterRepository) : ViewModel() {
    /**
     * 个人中心列表数据
     * */
    val userCenterItemEvent = SingleLiveEvent<String>()
    /**
     * The posted string goes unchanged to getUserCenterItem, and the result groups button items
     * under string keys.
     */
    val userCenterItemResource: LiveData<Resource<MutableMap<String, MutableList<UserCenterButtonGroupItem>>>> =
        userCenterItemEvent.switchMap { repo.getUserCenterItem(it) }

    /**
     * 个人信息
     * */
    val userCenterEvent = SingleLiveEvent<Any>()
    /**
     * The posted value is ignored: posting anything, even Unit, starts a fresh getUserCenter call.
     */
    val userCenterResource: LiveData<Resource<UserInfoEntity>> = userCenterEvent.switchMap { repo.getUserCenter() }

    /**
     * 个人信息更新头像
     * */
    val userCenterAvatarEditEvent = SingleLiveEvent<String>()
    val userCenterAvatarEditResource: LiveData<Resource<Any>> =
        userCenterAvatarEditEvent.switchMap { repo.setUserCenterAvatar(it) }

    /**
     * 获取支付列表
     * */
    val payListEvent = SingleLiveEvent<Any>()
    /**
     * As with userCenterEvent, the value only triggers the call and its content is unused.
     */
    val payListResource: LiveData<Resource<MutableList<PaymentEntity>>> = payListEvent.switchMap { repo.getPaymentList() }

    /**
     * 红包支付
     * */
    val redBagPayEvent = SingleLiveEvent<Params>()
    val redBagPayResource: LiveData<Resource<BaseEntity<Any>>> =
        redBagPayEvent.switchMap { repo.getRedBagPaySign(it.str1, it.str2, it.str3) }

    /**
     * 余额充值
     * */
    val walletRechargePayEvent = SingleLiveEvent<Params>()
    val walletRechargePayResource: LiveData<Resource<BaseEntity<Any>>> =
        walletRechargePayEvent.switchMap { repo.getWalletRechargeSign(it.str1, it.str2) }

    /**
     * 设置声音开关
     */
    val soundEvent = SingleLiveEvent<String>()
    /**
     * The posted string is forwarded as the switch value without checks.
     */
    val soundResource: LiveData<Resource<BaseEntity<Any>>> = soundEvent.switchMap { repo.setSoundSwitch(it) }
}
