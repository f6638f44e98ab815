/*
 * Submits a hint request with a token and a params string and posts the HintModel reply into
 * hintResponse for observers. It matches HintActTwoRepo, except that it calls useHint on
 * ApiRequest instead of useActTwoHint.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.HintModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class HintRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var hintResponse: MutableLiveData<HintModel>? = MutableLiveData<HintModel>()
    private var apiRequest: ApiRequest

    init {
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun useHint(token: String, params: String) {
        apiRequest.useHint(token, params).enqueue(object : Callback<HintModel> {
            override fun onResponse(call: Call<HintModel>, response: Response<HintModel>) {
                // postValue forwards the value to the main thread, so it works whichever thread
                // runs this callback.
                hintResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<HintModel>, t: Throwable) {
                // Posting null on failure means the request still ends in a notification instead
                // of leaving observers waiting.
                hintResponse?.postValue(null)
            }

        })
    }

    fun getResponse(): MutableLiveData<HintModel> {
        return hintResponse!!
    }
}
