/*
 * Redeems coins through Retrofit and publishes the reply via LiveData: redeemCoins enqueues the
 * redeemCoinsUsingMoney request, the callback posts into redeemCoinsResponse, and response exposes
 * that LiveData.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.RedeemCoinsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RedeemCoinsRepo(applicationParam: Application) {
    var application: Application?
    var redeemCoinsResponse: MutableLiveData<RedeemCoinsModel>? = MutableLiveData()
    private val apiRequest: ApiRequest

    fun redeemCoins(token: String, params: String) {
        apiRequest.redeemCoinsUsingMoney(token, params).enqueue(object : Callback<RedeemCoinsModel> {
            override fun onResponse(call: Call<RedeemCoinsModel>, response: Response<RedeemCoinsModel>) {
                // postValue hands the value to the main thread, and if several posts happen before
                // it runs, only the latest is delivered.
                redeemCoinsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<RedeemCoinsModel>, t: Throwable) {
                // Failure posts null, the same value a non-2xx reply yields through body().
                redeemCoinsResponse?.postValue(null)
            }
        })
    }

    val response: MutableLiveData<RedeemCoinsModel>
        get() = redeemCoinsResponse!!

    init {
        application = applicationParam
        apiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)
    }
}
