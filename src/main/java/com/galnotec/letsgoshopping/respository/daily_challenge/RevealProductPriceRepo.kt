/*
 * Asks the server to reveal a product's price in the daily challenge and hands the reply to
 * observers through a LiveData. revealDailyProducts enqueues the request, and getResponse exposes
 * the LiveData that the callback fills.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.daily_challenge.RevealProductPriceModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RevealProductPriceRepo(applicationParam: Application) {

    var application: Application? = null
    var revealProductsResponse: MutableLiveData<RevealProductPriceModel>? = MutableLiveData<RevealProductPriceModel>()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(
        ApiRequest::class.java
    )

    fun revealDailyProducts(token: String, params: String) {
        apiRequest.revealProductPrice(token, params).enqueue(object :
            Callback<RevealProductPriceModel> {
            override fun onResponse(
                call: Call<RevealProductPriceModel>,
                response: Response<RevealProductPriceModel>
            ) {
                // postValue hands the value to the main thread; if two replies land before it
                // runs, observers see only the later one.
                revealProductsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<RevealProductPriceModel>, t: Throwable) {
                // A network or parsing failure posts null, the same value a non-2xx reply yields,
                // so observers cannot tell the two apart.
                revealProductsResponse?.postValue(null)
            }
        })
    }

    fun getResponse(): MutableLiveData<RevealProductPriceModel> {
        return revealProductsResponse!!
    }

    init {
        application = applicationParam
    }
}
