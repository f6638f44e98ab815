/*
 * Requests a hash for a payment response through Retrofit and publishes it via LiveData:
 * getPaymentResponseHash enqueues the call, the callback posts the outcome into hashResponse, and
 * getResponse returns that LiveData. Callers must observe getResponse to get the result, since the
 * request method itself returns nothing.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.PaymentResponseHashModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentResponseHashRepo(applicationParam: Application) {
    var application: Application?
    var hashResponse : MutableLiveData<PaymentResponseHashModel>? = MutableLiveData()
    private val apiRequest : ApiRequest

    /**
     * The response parameter here is a RequestBody sent to the server, and inside the callback the
     * same name is shadowed by the Retrofit Response.
     */
    fun getPaymentResponseHash(token:String, txnId: RequestBody, amount: RequestBody, productInfo: RequestBody,
                       firstName: RequestBody, email: RequestBody, response: RequestBody){
        apiRequest.getPaymentResponseHash(
            token, txnId, amount, productInfo, firstName, email, response)
            .enqueue(object:Callback<PaymentResponseHashModel>{
                override fun onResponse(
                    call: Call<PaymentResponseHashModel>,
                    response: Response<PaymentResponseHashModel>
                ) {
                    // body() is null for non-2xx replies, the same value onFailure posts.
                    hashResponse?.postValue(response.body())
                }
                override fun onFailure(call: Call<PaymentResponseHashModel>, t: Throwable) {
                    hashResponse?.postValue(null)
                }
            })
    }
    fun getResponse() : MutableLiveData<PaymentResponseHashModel>{
        return hashResponse!!
    }
    init {
        application = applicationParam
        apiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)
    }
}
