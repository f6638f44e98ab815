/*
 * Sends a request to use extra time with a token and a params string, and reports the server's
 * reply through timeResponse. getResponse hands that LiveData to observers.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.ExtraTimeModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExtraTimeRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var timeResponse: MutableLiveData<ExtraTimeModel>? = MutableLiveData<ExtraTimeModel>()
    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    fun useExtraTime(token: String,params: String)
    {
        // postValue may be called from any thread and delivers the value to observers on the main
        // thread, so the callbacks need no thread switch.
        apiRequest.useExtraTime(token, params).enqueue(object : Callback<ExtraTimeModel> {
            override fun onFailure(call: Call<ExtraTimeModel>, t: Throwable) {
                timeResponse?.postValue(null)
            }

            override fun onResponse(call: Call<ExtraTimeModel>, response: Response<ExtraTimeModel>) {
                timeResponse?.postValue(response.body())
            }

        })
    }

    fun getResponse(): MutableLiveData<ExtraTimeModel> {
        return timeResponse!!
    }

}
