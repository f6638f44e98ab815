/*
 * Fetches the daily-challenge product list over Retrofit and publishes the result through a
 * LiveData that callers read via getResponse. getDailyProducts only enqueues the request; the
 * reply arrives later on a callback, so callers observe the LiveData instead of expecting data on
 * return.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.daily_challenge.GetDailyProductsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetDailyProductsRepo(applicationParam: Application) {

    var application: Application? = null
    var productsResponse: MutableLiveData<GetDailyProductsModel>? = MutableLiveData<GetDailyProductsModel>()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(
        ApiRequest::class.java
    )

    fun getDailyProducts(token: String, params: String) {
        apiRequest.getDailyChallengeProducts(token, params).enqueue(object :
            Callback<GetDailyProductsModel> {
            override fun onResponse(
                call: Call<GetDailyProductsModel>,
                response: Response<GetDailyProductsModel>
            ) {
                // Retrofit's body() is null for non-2xx replies, so observers get null for an HTTP
                // error just as they do from onFailure.
                productsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<GetDailyProductsModel>, t: Throwable) {
                productsResponse?.postValue(null)
            }
        })
    }

    fun getResponse(): MutableLiveData<GetDailyProductsModel> {
        return productsResponse!!
    }

    init {
        application = applicationParam
    }
}
