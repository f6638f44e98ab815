/*
 * Loads earnings for a token and the actNumber string, and writes the reply, or null, into
 * earningResponse so that observers of getResponse update when the request finishes.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.EarningsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class EarningsRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    /**
     * The ?. calls in the callbacks skip posting entirely if this public field is set to null
     * before the reply arrives.
     */
    var earningResponse: MutableLiveData<EarningsModel>? = MutableLiveData<EarningsModel>()

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    fun getUserEarnings(token: String,actNumber: String)
    {
        apiRequest.getEarnings(token, actNumber).enqueue(object : Callback<EarningsModel> {
            override fun onFailure(call: Call<EarningsModel>, t: Throwable) {
                earningResponse?.postValue(null)
            }

            override fun onResponse(call: Call<EarningsModel>, response: Response<EarningsModel>) {
                // Any HTTP status reaches onResponse, and only a success status gives a non-null
                // body.
                earningResponse?.postValue(response.body())
            }

        })
    }

    fun getResponse(): MutableLiveData<EarningsModel> {
        return earningResponse!!
    }
}
