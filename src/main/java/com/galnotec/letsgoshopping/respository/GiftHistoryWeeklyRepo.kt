/*
 * Requests the weekly gift history for a token and publishes it through historyResponse. The call
 * finishes after getGiftHistoryWeekly returns, so callers should observe the LiveData from
 * getResponse rather than read it right after the call.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.GiftHistoryWeeklyModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GiftHistoryWeeklyRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    /**
     * Starts with no value, and observers get nothing until the first response or failure is
     * posted.
     */
    var historyResponse: MutableLiveData<GiftHistoryWeeklyModel>? = MutableLiveData<GiftHistoryWeeklyModel>()
    private var apiRequest: ApiRequest

    init {
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun getGiftHistoryWeekly(token: String) {
        apiRequest.getGiftHistoryWeekly(token).enqueue(object : Callback<GiftHistoryWeeklyModel> {
            override fun onResponse(
                call: Call<GiftHistoryWeeklyModel>,
                response: Response<GiftHistoryWeeklyModel>
            ) {
                historyResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<GiftHistoryWeeklyModel>, t: Throwable) {
                // Posts null on failure so an observer waiting for the result is still notified.
                historyResponse?.postValue(null)
            }

        })
    }

    fun getResponse(): MutableLiveData<GiftHistoryWeeklyModel> {
        return historyResponse!!
    }
}
