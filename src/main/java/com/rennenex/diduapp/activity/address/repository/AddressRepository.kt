/*
 * Turns six DiduService address calls into LiveData streams of Resource values, each run on the IO
 * dispatcher supplied by the injected Dispatchers. Every builder follows the same path: it emits
 * loading (setAddressAdd skips this step), calls the service, and then emits either success with
 * the response data or an error. A status of 0 means success. Any other status, including null,
 * becomes an error built from the response msg, and a thrown exception is printed and emitted as
 * an error.
 */
package com.rennenex.diduapp.activity.address.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.rennenex.diduapp.activity.address.entity.AddressCityEntity
import com.rennenex.diduapp.activity.address.entity.AddressEntity
import com.rennenex.diduapp.api.DiduService
import com.rennenex.diduapp.core.dispatch.Dispatchers
import com.rennenex.diduapp.entity.Resource
import javax.inject.Inject

class AddressRepository @Inject
constructor(private val service: DiduService, private val dispatchers: Dispatchers){

    // The liveData block starts only once the returned LiveData has an active observer, so calling
    // this method alone makes no request.
    fun getAddressCommon(): LiveData<Resource<List<AddressEntity>>> = liveData(dispatchers.provideIO()) {
        try
        {
            emit(Resource.loading())
            service.getAddressCommon().also {
                // Both a null status and a non-zero status count as failure. For example, status 2
                // with msg "x" emits an error whose Throwable message is "x".
                if (it.status != null && it.status == 0) {

                    // Returning from the also lambda here stops the success case from also
                    // reaching the error emit below.
                    return@also emit(Resource.success(it.data))
                }
                emit(Resource.error(Throwable(it.msg)))
            }
        }
        catch (e: Exception)
        {
            // This catch handles exceptions thrown by the service call, such as network or parsing
            // failures, so observers receive an error Resource instead of a crash.
            e.printStackTrace()
            emit(Resource.error(e))
        }
    }

    fun getAddressHistory(): LiveData<Resource<List<AddressEntity>>> = liveData(dispatchers.provideIO()) {
        try
        {
            emit(Resource.loading())
            service.getAddressHistory().also {
                if (it.status != null && it.status == 0) {

                    return@also emit(Resource.success(it.data))
                }
                emit(Resource.error(Throwable(it.msg)))
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            emit(Resource.error(e))
        }
    }

    fun getAddressCityList(): LiveData<Resource<List<AddressCityEntity>>> = liveData(dispatchers.provideIO()) {
        try
        {
            emit(Resource.loading())
            service.getAddressCityList().also {
                if (it.status != null && it.status == 0) {

                    return@also emit(Resource.success(it.data))
                }
                emit(Resource.error(Throwable(it.msg)))
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            emit(Resource.error(e))
        }
    }

    fun getAddressCityHotList(): LiveData<Resource<List<AddressCityEntity>>> = liveData(dispatchers.provideIO()) {
        try
        {
            emit(Resource.loading())
            service.getAddressCityHotList().also {
                if (it.status != null && it.status == 0) {

                    return@also emit(Resource.success(it.data))
                }
                emit(Resource.error(Throwable(it.msg)))
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            emit(Resource.error(e))
        }
    }

    // Unlike the other methods, this one emits no loading state, so observers first see success or
    // error.
    fun setAddressAdd(address: AddressEntity): LiveData<Resource<Any>> = liveData(dispatchers.provideIO()) {
        try
        {
            service.setAddressAdd(address).also {
                if (it.status != null && it.status == 0) {

                    return@also emit(Resource.success(it.data))
                }
                emit(Resource.error(Throwable(it.msg)))
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            emit(Resource.error(e))
        }
    }

    // The id is passed unchanged to the service as the key of the entry to delete.
    fun setAddressCommonDel(id: String): LiveData<Resource<Any>> = liveData(dispatchers.provideIO()) {
        try
        {
            emit(Resource.loading())
            service.setAddressCommonDel(id).also {
                if (it.status != null && it.status == 0) {

                    return@also emit(Resource.success(it.data))
                }
                emit(Resource.error(Throwable(it.msg)))
            }
        }
        catch (e: Exception)
        {
            e.printStackTrace()
            emit(Resource.error(e))
        }
    }

}
