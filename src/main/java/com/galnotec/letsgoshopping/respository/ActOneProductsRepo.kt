/*
 * Fetches the act-one product list and exposes the reply through a single LiveData. actOneProducts
 * queues the request asynchronously, and either callback posts to the LiveData that getResponse
 * returns. Observers read the newest posted value, which is null whenever the request fails or the
 * server returns an error.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.ActOneProductsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActOneProductsRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var actOneProductsResponse: MutableLiveData<ActOneProductsModel>? = MutableLiveData<ActOneProductsModel>()
    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    fun actOneProducts(token: String, params: String) {
        apiRequest.getActOneProducts(token, params).enqueue(object : Callback<ActOneProductsModel> {
            override fun onResponse(
                call: Call<ActOneProductsModel>,
                response: Response<ActOneProductsModel>
            ) {
                // postValue can be called from any thread. Because it only keeps the latest value,
                // two quick replies may reach observers as one.
                actOneProductsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<ActOneProductsModel>, t: Throwable) {
                // Unlike the save repository, a failure shows no toast here. A null value is the
                // only signal observers get.
                actOneProductsResponse?.postValue(null)
            }
        })
    }

    fun getResponse(): MutableLiveData<ActOneProductsModel> {
        return actOneProductsResponse!!
    }
}
