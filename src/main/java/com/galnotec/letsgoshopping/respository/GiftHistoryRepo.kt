/*
 * Retrieves gift history for a token and delivers it to observers through historyResponse, a
 * single LiveData reused across calls.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.GiftHistoryModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GiftHistoryRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    /**
     * Holds only the latest result: a new getGiftHistory call overwrites whatever an earlier call
     * posted, and a newly attached observer receives that last value at once.
     */
    var historyResponse: MutableLiveData<GiftHistoryModel>? = MutableLiveData<GiftHistoryModel>()
    private var apiRequest: ApiRequest

    init {
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun getGiftHistory(token: String) {
        apiRequest.getGiftHistory(token).enqueue(object : Callback<GiftHistoryModel> {
            override fun onResponse(
                call: Call<GiftHistoryModel>,
                response: Response<GiftHistoryModel>
            ) {
                // Null here means an error status or an empty body.
                historyResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<GiftHistoryModel>, t: Throwable) {
                // Network or conversion failures also become null, so observers cannot tell them
                // apart from an HTTP error.
                historyResponse?.postValue(null)
            }

        })
    }

    fun getResponse(): MutableLiveData<GiftHistoryModel> {
        return historyResponse!!
    }
}
