/*
 * Records a payment through Retrofit and publishes the server's reply via LiveData: recordPayment
 * enqueues the call with a token and params string, the callback posts into recordResponse, and
 * response exposes that LiveData.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.RecordPaymentModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RecordPaymentRepo(applicationParam: Application) {
    var application: Application?
    var recordResponse: MutableLiveData<RecordPaymentModel>? = MutableLiveData()
    private val apiRequest: ApiRequest

    /**
     * Returns immediately, and a second call made before the first completes posts into the same
     * LiveData, so the last reply to arrive is the value kept.
     */
    fun recordPayment(token: String, params: String) {
        apiRequest.recordPayment(token, params)
            .enqueue(object : Callback<RecordPaymentModel> {
                override fun onResponse(
                    call: Call<RecordPaymentModel>,
                    response: Response<RecordPaymentModel>
                ) {
                    recordResponse?.postValue(response.body())
                }

                override fun onFailure(call: Call<RecordPaymentModel>, t: Throwable) {
                    recordResponse?.postValue(null)
                }
            })
    }

    /**
     * Throws if recordResponse was set to null.
     */
    val response: MutableLiveData<RecordPaymentModel>
        get() = recordResponse!!

    init {
        application = applicationParam
        apiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)
    }
}
