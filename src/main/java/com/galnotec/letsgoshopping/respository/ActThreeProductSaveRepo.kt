/*
 * Sends a save request through ApiRequest.saveActThreeProducts with token and params passed
 * unchanged, and exposes the ActThreeProductSaveModel reply through a single MutableLiveData. Both
 * init blocks run in declaration order, so apiRequest is ready before saveActThreeProducts is
 * called. The enqueued callback writes whatever arrives into saveProductsResponse, which
 * getResponse hands out.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.ActThreeProductSaveModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActThreeProductSaveRepo(applicationParam: Application) {
    var application : Application
    init {
        application = applicationParam
    }

    private var apiRequest: ApiRequest
    var saveProductsResponse : MutableLiveData<ActThreeProductSaveModel>? = null
    init {
        saveProductsResponse = MutableLiveData()
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun saveActThreeProducts(token: String, params: String){
        apiRequest.saveActThreeProducts(
            token,
            params
        ).enqueue(object : Callback<ActThreeProductSaveModel> {
            override fun onFailure(call: Call<ActThreeProductSaveModel>, t: Throwable) {
                saveProductsResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ActThreeProductSaveModel>,
                response: Response<ActThreeProductSaveModel>
            ) {
                // Retrofit's body() is null when the HTTP status is not successful, so a server
                // error also reaches observers as null.
                saveProductsResponse?.postValue(response.body())
            }
        })
    }

    fun getResponse(): MutableLiveData<ActThreeProductSaveModel> {
        return saveProductsResponse!!
    }
}
