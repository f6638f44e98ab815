/*
 * Sends an add-more-products request with a token and a string body through a Retrofit service,
 * then publishes the parsed reply, or null on failure, to one LiveData that callers reach through
 * getResponse. LiveData keeps the latest value, so a caller may subscribe before or after calling
 * addMoreProducts.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.AddMoreProductsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class AddMoreProductsRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    var addProductsResponse: MutableLiveData<AddMoreProductsModel>? = MutableLiveData<AddMoreProductsModel>()

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

  fun addMoreProducts(token: String,body: String)
    {
        apiRequest.addMoreProducts(token, body).enqueue(object: Callback<AddMoreProductsModel> {
            override fun onResponse(call: Call<AddMoreProductsModel>, response: Response<AddMoreProductsModel>) {

                // body() is null for a non-success HTTP status, so observers get null for both
                // server errors and network failures.
                addProductsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<AddMoreProductsModel>, t: Throwable) {

                addProductsResponse?.postValue(null)
            }
        })
    }

    fun getResponse(): MutableLiveData<AddMoreProductsModel> {
        return addProductsResponse!!
    }

}
