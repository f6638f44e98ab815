/*
 * Sends a hint request through the Retrofit ApiRequest and publishes the result to one LiveData
 * that callers read through getResponse. The call is enqueued, so useDailyHint returns before any
 * value arrives.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailyHintModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DailyHintRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    var dailyHintResponse: MutableLiveData<DailyHintModel>? = MutableLiveData()

    fun useDailyHint(token: String, params: String) {
        val call: Call<DailyHintModel> = apiRequest.useDailyHint(token, params)
        call.enqueue(object : Callback<DailyHintModel> {
            override fun onFailure(call: Call<DailyHintModel>, t: Throwable) {
                dailyHintResponse?.postValue(null)
            }

            override fun onResponse(call: Call<DailyHintModel>, response: Response<DailyHintModel>) {
                // body() is null when the status is not 2xx, so an HTTP error reaches observers as
                // null, just like a network failure in onFailure.
                dailyHintResponse?.postValue(response.body())
            }
        })
    }
    fun getResponse(): MutableLiveData<DailyHintModel> {
        // Returns the same LiveData instance on every call; the !! throws if the public var has
        // been set to null.
        return dailyHintResponse!!
    }
}
