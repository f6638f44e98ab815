/*
 * Sends act-one product data to the server and publishes the parsed reply through one LiveData.
 * saveActOneProducts queues the call asynchronously, and its callback posts the result. Callers
 * observe the object returned by getResponse, which is the same instance on every call, so each
 * save reports through it.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.ActOneProductSaveModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import com.galnotec.letsgoshopping.utils.MyApplication
import com.galnotec.letsgoshopping.utils.showToast

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActOneProductSaveRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var saveProductsResponse: MutableLiveData<ActOneProductSaveModel>? = MutableLiveData<ActOneProductSaveModel>()
    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    fun saveActOneProducts(token: String, params: String) {
        apiRequest.saveActOneProducts(token, params).enqueue(object : Callback<ActOneProductSaveModel> {
            override fun onResponse(
                call: Call<ActOneProductSaveModel>,
                response: Response<ActOneProductSaveModel>
            ) {
                // response.body() is null for non-2xx HTTP replies, so observers get null for
                // server errors as well as for network failures.
                saveProductsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<ActOneProductSaveModel>, t: Throwable) {
                // Shows the exception message, or the exception's own text when the message is
                // null. It then posts null so observers still receive a value.
                showToast(MyApplication.applicationContext(), t.message ?: t.toString())
                saveProductsResponse?.postValue(null)
            }
        })
    }

    fun getResponse(): MutableLiveData<ActOneProductSaveModel> {
        return saveProductsResponse!!
    }
}
