/*
 * Submits a user registration to the server asynchronously and exposes the result as LiveData.
 * registerUser queues the request. Its callback posts either the parsed body or null into
 * registerResponse, and getResponse hands out that same object. Observers can subscribe before or
 * after the call, and should treat null as failure whether the network or the server caused it.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.registration.RegisterModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RegisterRepo(applicationParam: Application) {
    var application: Application? = applicationParam

    var registerResponse: MutableLiveData<RegisterModel>? = MutableLiveData()
    private val apiRequest: ApiRequest =
        RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    /**
     * All six values arrive as already built RequestBody parts. They go to ApiRequest.register in
     * exactly this order, and the method returns before the server answers.
     */
    fun registerUser(
        name: RequestBody, email: RequestBody, password: RequestBody,
        cityId: RequestBody, promoCode: RequestBody, newsletterSubs: RequestBody
    ) {
        apiRequest.register(name, email, password, cityId, promoCode, newsletterSubs)
            .enqueue(object : Callback<RegisterModel> {
                override fun onFailure(call: Call<RegisterModel>, t: Throwable) {
                    registerResponse?.postValue(null)
                }

                override fun onResponse(
                    call: Call<RegisterModel>,
                    response: Response<RegisterModel>
                ) {
                    // postValue works from any thread. If two replies are posted before the main
                    // thread runs, observers receive only the later one.
                    registerResponse?.postValue(response.body())
                }

            })
    }

    /**
     * LiveData keeps its last value, so an observer added after a reply immediately receives that
     * earlier result. The !! throws if registerResponse was reassigned to null.
     */
    fun getResponse(): MutableLiveData<RegisterModel> {
        return registerResponse!!
    }
}
