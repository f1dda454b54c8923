/*
 * Wraps each order-related DiduService call in a LiveData built with the liveData builder on the
 * IO dispatcher from the injected Dispatchers, so the request runs in a coroutine once the
 * LiveData has an active observer. Every method follows one pattern: a response status of 0
 * becomes a success Resource, any other status becomes an error Resource built from the server's
 * msg, and a thrown exception becomes an error Resource with null data. Methods typed with
 * BaseEntity pass the whole response envelope through, while the list methods emit loading first
 * and then unwrap data.data. Each call builds a new LiveData that makes its own request, and the
 * repository caches nothing between calls.
 */
package com.rennenex.diduapp.activity.order.repository

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.rennenex.diduapp.activity.order.entity.OrderCommentTipsEntity
import com.rennenex.diduapp.activity.order.entity.OrderCreatResultEntity
import com.rennenex.diduapp.activity.order.entity.OrderEntity
import com.rennenex.diduapp.activity.order.entity.OrderPlaceTimeEntity
import com.rennenex.diduapp.activity.order.entity.OrderPriceEntity
import com.rennenex.diduapp.activity.order.entity.OrderRouteMileageEntity
import com.rennenex.diduapp.activity.order.entity.OrderStatusTabEntity
import com.rennenex.diduapp.activity.order.entity.OrderTimeoutFeeEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.BaseEntity
import com.rennenex.diduapp.entity.Resource
import javax.inject.Inject

/**
 * Holds no state apart from the service and the dispatcher provider, so one instance can be shared
 * by any number of callers.
 */
class OrderRepository @Inject constructor(
    private val service: DiduService,
    private val dispatchers: Dispatchers
) {
    /**
     * No loading Resource is emitted here, so observers see exactly one Resource: success or
     * error.
     */
    fun getOrderInitialTime(): LiveData<Resource<BaseEntity<OrderPlaceTimeEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            val data = service.getOrderInitialTime()
            // Status 0 is the only value treated as success; for example, a status of 1 with a msg
            // goes to the error branch, and the full response is still attached as data.
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            // A network or parsing failure lands here with null data, which is how callers tell a
            // transport failure from a server-reported error that still carries its envelope.
            emit(Resource.error(e, null))
        }
    }

    /**
     * The whole OrderEntity is forwarded as the request, and the result comes back typed as route
     * mileage.
     */
    fun orderCostGet(order: OrderEntity): LiveData<Resource<BaseEntity<OrderRouteMileageEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            val data = service.getOrderCost(order)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    fun orderCreate(order: OrderEntity): LiveData<Resource<BaseEntity<OrderCreatResultEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            val data = service.creatOrder(order)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    /**
     * The payload is typed Any?, so callers must cast or parse the pay sign themselves.
     */
    fun orderPay(orderid: String, paytype: String): LiveData<Resource<BaseEntity<Any?>>> = liveData(dispatchers.provideIO()) {
        try {
            val data = service.getOrderPaySign(orderid, paytype)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    fun getOrderTimeoutFeeInfo(orderid: String): LiveData<Resource<BaseEntity<OrderTimeoutFeeEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            val data = service.getOrderTimeoutFeeInfo(orderid)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    /**
     * The money amount is forwarded as a String without any parsing or validation.
     */
    fun getOrderTimeoutFeePaySign(orderid: String, paytype: String, money: String): LiveData<Resource<BaseEntity<Any?>>> = liveData(dispatchers.provideIO()) {
        try {
            val data = service.getOrderTimeoutFeePaySign(orderid, paytype, money)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    fun getOrderStatusTab(): LiveData<Resource<List<OrderStatusTabEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            // Loading is emitted inside the try, so an observer always sees loading before the
            // success or error that follows.
            emit(Resource.loading(null))
            val data = service.getOrderStatusTab()
            if (data.status == 0) {
                emit(Resource.success(data.data))
            } else {
                // Unlike the BaseEntity methods, this error carries null data, so the server's
                // status code is lost and only msg survives, inside the Throwable.
                emit(Resource.error(Throwable(data.msg), null))
            }
        } catch (e: Exception) {
            // The exception is logged before the error is emitted, and the error reaches observers
            // the same way as in the other methods.
            Log.d("log_test", e.toString())
            emit(Resource.error(e, null))
        }
    }

    /**
     * The status parameter is a filter sent with the request and is unrelated to the response
     * status checked below.
     */
    fun getOrderList(orderid: String, pagesize: String, status: String): LiveData<Resource<List<OrderEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            emit(Resource.loading(null))
            // All three arguments are passed through as strings in the same order the service call
            // takes them.
            val data = service.getOrderList(orderid, pagesize, status)
            if (data.status == 0) {
                emit(Resource.success(data.data))
            } else {
                emit(Resource.error(Throwable(data.msg), null))
            }

        } catch (e: Exception) {
            Log.d("log_test", "getOrderList333:$e")
            emit(Resource.error(e, null))
        }
    }

    fun getOrderDetail(orderid: String, demo: Int): LiveData<Resource<BaseEntity<OrderEntity?>>> = liveData(dispatchers.provideIO()) {
        try {
            // The third argument is always the literal "gd", so callers cannot choose it.
            val data = service.getOrderDetail(orderid, demo, "gd")
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    fun orderChargeBack(orderid: String, reason: String): LiveData<Resource<BaseEntity<Any?>>> = liveData(dispatchers.provideIO()) {
        try {
            val data = service.orderChargeBack(orderid, reason)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    /**
     * Calls getOrderFeeInfo and returns an OrderPriceEntity; orderChargeBack above is the call that
     * sends the reason.
     */
    fun getOrderFeeInfo(orderid: String): LiveData<Resource<BaseEntity<OrderPriceEntity?>>> = liveData(dispatchers.provideIO()) {
        // Both branches keep the envelope, so the fee entity, which may be null, is reachable even
        // when the status is not 0.
        try {
            val data = service.getOrderFeeInfo(orderid)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }

    fun getOrderEvaluateTips(): LiveData<Resource<List<OrderCommentTipsEntity>>> = liveData(dispatchers.provideIO()) {
        try {
            emit(Resource.loading(null))
            val data = service.getOrderEvaluateTips()
            if (data.status == 0) {
                emit(Resource.success(data.data))
            } else {
                emit(Resource.error(Throwable(data.msg), null))
            }
        } catch (e: java.lang.Exception) {
            // The stack trace is printed instead of sent to Log, but the caller still receives the
            // error Resource.
            e.printStackTrace()
            emit(Resource.error(e, null))
        }
    }

    fun orderEvaluate(orderid: String, title: String, score: String, evaluatetips: String): LiveData<Resource<BaseEntity<Any?>>> = liveData(dispatchers.provideIO()) {
        try {
            // Score and the evaluation tips are sent as plain strings; any joining of several tips
            // is left to the caller.
            val data = service.orderEvaluate(orderid, title, score, evaluatetips)
            if (data.status == 0) {
                emit(Resource.success(data))
            } else {
                emit(Resource.error(Throwable(data.msg), data))
            }
        } catch (e: Exception) {
            emit(Resource.error(e, null))
        }
    }
}
