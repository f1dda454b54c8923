/*
 * Pairs each order action with a trigger event and a result stream. A screen posts a value to an
 * event, and switchMap runs the matching OrderRepository call with it and exposes that call's
 * LiveData as the resource. A new post replaces the previous source, so observers see results of
 * the latest request only. The streams share nothing but the injected repository, and switchMap
 * runs a mapping only while its resource is observed.
 */
package com.rennenex.diduapp.activity.order.model

import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel

import com.rennenex.diduapp.activity.common.entity.Params
import com.rennenex.diduapp.activity.order.entity.OrderCommentTipsEntity
import com.rennenex.diduapp.activity.order.entity.OrderCreatResultEntity
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.entity.OrderPlaceTimeEntity
import com.rennenex.diduapp.activity.order.entity.OrderPriceEntity
import com.rennenex.diduapp.activity.order.entity.OrderRouteMileageEntity
import com.rennenex.diduapp.activity.order.entity.OrderStatusTabEntity
import com.rennenex.diduapp.activity.order.entity.OrderTimeoutFeeEntity
import com.rennenex.diduapp.activity.order.repository.OrderRepository
import com.rennenex.diduapp.core.SingleLiveEvent
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource

import javax.inject.Inject

class OrderViewModel @Inject constructor(
    private val orderRepository: OrderRepository
) : ViewModel() {

    //订单创建前向服务器获取用户的调度数据
    val orderInitialTimeEvent = SingleLiveEvent<Any?>()
    val orderInitialTimeResource: LiveData<Resource<BaseEntity<OrderPlaceTimeEntity>>> =
        Transformations.switchMap(orderInitialTimeEvent){
            // The posted value is not read; any post, even null, repeats the request.
            orderRepository.getOrderInitialTime()
        }

    //获取费用计算结果
    val orderCostGetEvent = SingleLiveEvent<OrderEntity>()
    val orderCostGetResource: LiveData<Resource<BaseEntity<OrderRouteMileageEntity>>> =
        Transformations.switchMap(orderCostGetEvent){
            // The whole OrderEntity is handed over, while the payment streams below read only
            // single fields from it.
            orderRepository.orderCostGet(it)
        }

    //创建订单
    val orderCreatEvent = SingleLiveEvent<OrderEntity>()
    val orderCreatResource: LiveData<Resource<BaseEntity<OrderCreatResultEntity>>> =
        Transformations.switchMap(orderCreatEvent){
            orderRepository.orderCreate(it)
        }

    //订单支付
    val orderPayEvent = SingleLiveEvent<OrderEntity>()
    val orderPayResource: LiveData<Resource<BaseEntity<Any?>>> =
        Transformations.switchMap(orderPayEvent){
            // Only orderid and paystyle are read from the posted entity; its other fields do not
            // affect this request.
            orderRepository.orderPay(it.orderid, it.paystyle)
        }

    //获取超时费用
    val orderTimeoutFeeEvent = SingleLiveEvent<String>()
    val orderTimeoutFeeResource: LiveData<Resource<BaseEntity<OrderTimeoutFeeEntity>>> =
        Transformations.switchMap(orderTimeoutFeeEvent){
            orderRepository.getOrderTimeoutFeeInfo(it)
        }

    //超时费用支付
    val orderTimeoutFeePayEvent = SingleLiveEvent<OrderEntity>()
    val orderTimeoutFeePayResource: LiveData<Resource<BaseEntity<Any?>>> =
        Transformations.switchMap(orderTimeoutFeePayEvent){
            // Adds money to the id and pay style, so the entity must carry the timeout amount
            // before it is posted.
            orderRepository.getOrderTimeoutFeePaySign(it.orderid, it.paystyle, it.money)
        }


    //获取订单状态标签
    val orderStatusEvent = SingleLiveEvent<Any?>()
    val orderStatusResource: LiveData<Resource<List<OrderStatusTabEntity>>> =
        Transformations.switchMap(orderStatusEvent){
            orderRepository.getOrderStatusTab()
        }

    //获得订单列表，全部
    val orderListEvent = SingleLiveEvent<Params>()
    val orderListResource: LiveData<Resource<List<OrderEntity>>> =
        Transformations.switchMap(orderListEvent){
            // Params fields are positional: str1, str2 and str3 go in that order into the list
            // request's three arguments, so callers must fill them in that order.
            orderRepository.getOrderList(it.str1, it.str2, it.str3)
        }

    //获得订单详情
    val orderDetailEvent = SingleLiveEvent<Params>()
    val orderDetailResource: LiveData<Resource<BaseEntity<OrderEntity?>>> =
        Transformations.switchMap(orderDetailEvent){
            // str2 must hold a decimal integer: "3" gives 3, but "3.0" or "abc" makes toInt throw
            // NumberFormatException inside the switchMap callback.
            orderRepository.getOrderDetail(it.str1, it.str2.toInt())
        }

    //订单退单
    val orderChargeBackEvent = SingleLiveEvent<Params>()
    val orderChargeBackResource: LiveData<Resource<BaseEntity<Any?>>> =
        Transformations.switchMap(orderChargeBackEvent){
            // Only str1 and str2 are read; str3 and str4 play no part in this request.
            orderRepository.orderChargeBack(it.str1,it.str2)
        }

    //获取退单费用
    val orderFeeInfoEvent = SingleLiveEvent<String>()
    val orderFeeInfoResource: LiveData<Resource<BaseEntity<OrderPriceEntity?>>> =
        Transformations.switchMap(orderFeeInfoEvent){
            orderRepository.getOrderFeeInfo(it)
        }

    //获取订单评价提示列表
    val orderEvaluateTipsEvent = SingleLiveEvent<Any>()
    val orderEvaluateTipsResource: LiveData<Resource<List<OrderCommentTipsEntity>>> =
        Transformations.switchMap(orderEvaluateTipsEvent){
                // The posted value is not read; it only starts the tips request.
                orderRepository.getOrderEvaluateTips()
        }

    //订单评价
    val orderEvaluateEvent = SingleLiveEvent<Params>()
    val orderEvaluateResource: LiveData<Resource<BaseEntity<Any?>>> =
        Transformations.switchMap(orderEvaluateEvent){
            // All four Params fields are passed in order, str1 through str4, to the evaluation
            // request.
            orderRepository.orderEvaluate(it.str1,it.str2,it.str3,it.str4)
        }

}
