/*
 * Requests a payment hash through Retrofit and publishes it via LiveData: getPaymentHash enqueues
 * the call with the token and five RequestBody fields, the callback posts the outcome into
 * hashResponse, and getResponse returns that same LiveData for observation.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.PaymentHashModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PaymentHashRepo(applicationParam: Application) {
    var application: Application?
    var hashResponse : MutableLiveData<PaymentHashModel>? = MutableLiveData()
    private val apiRequest : ApiRequest


    /**
     * Returns before the reply arrives, and overlapping calls all post into one LiveData, so
     * whichever completes last sets the value observers keep.
     */
    fun getPaymentHash(token:String,txnId: RequestBody, amount: RequestBody, productInfo: RequestBody,
                       firstName: RequestBody, email: RequestBody){
        apiRequest.getPaymentHash(token,txnId,amount,productInfo,firstName,email)
            .enqueue(object:Callback<PaymentHashModel>{
                override fun onResponse(
                    call: Call<PaymentHashModel>,
                    response: Response<PaymentHashModel>
                ) {
                    // A non-2xx reply gives a null body, so observers cannot tell it apart from
                    // the failure branch below.
                    hashResponse?.postValue(response.body())
                }
                override fun onFailure(call: Call<PaymentHashModel>, t: Throwable) {
                    hashResponse?.postValue(null)
                }
            })
    }
    fun getResponse() : MutableLiveData<PaymentHashModel>{
        return hashResponse!!
    }
    init {
        application = applicationParam
        apiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)
    }
}
