/*
 * Loads spin wheel details for a token and exposes them through spinResponse. The init block
 * builds the ApiRequest before any call, getSpinWheelDetails enqueues the request, and observers
 * of the LiveData from getResponse see each posted result.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.GetSpinWheelModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetSpinWheelRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var spinResponse: MutableLiveData<GetSpinWheelModel>? = MutableLiveData<GetSpinWheelModel>()
    private var apiRequest: ApiRequest

    init {
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun getSpinWheelDetails(token: String) {
        apiRequest.getSpinWheelDetails(token).enqueue(object : Callback<GetSpinWheelModel> {
            override fun onResponse(
                call: Call<GetSpinWheelModel>,
                response: Response<GetSpinWheelModel>
            ) {
                // postValue hands the value to the main thread; if two responses arrive before it
                // runs, observers see only the later one.
                spinResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<GetSpinWheelModel>, t: Throwable) {
                // The Throwable is dropped, so null is the only failure signal observers get.
                spinResponse?.postValue(null)
            }

        })
    }

    fun getResponse(): MutableLiveData<GetSpinWheelModel> {
        return spinResponse!!
    }
}
