/*
 * Fetches an ActOneValuesModel through ApiRequest.getActOneValues and publishes it on one
 * MutableLiveData that callers get from getResponse. The init blocks run top to bottom during
 * construction, so the LiveData and the Retrofit-created ApiRequest exist before actOneValues can
 * be called. Each call is enqueued asynchronously, and its callback posts into the shared
 * LiveData.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.ActOneValuesModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActOneValuesRepo(applicationParam: Application) {

    var application : Application
    init {
        application = applicationParam
    }
    private var apiRequest: ApiRequest
    var actOneValuesResponse : MutableLiveData<ActOneValuesModel>? = null
    init {
        actOneValuesResponse = MutableLiveData()
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun actOneValues(token: String, params: String){
        apiRequest.getActOneValues(
            token,
            params
        ).enqueue(object : Callback<ActOneValuesModel> {
            override fun onFailure(call: Call<ActOneValuesModel>, t: Throwable) {
                // A network or conversion failure reaches observers as null rather than as an
                // error object.
                actOneValuesResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ActOneValuesModel>,
                response: Response<ActOneValuesModel>
            ) {
                actOneValuesResponse?.postValue(response.body())
            }
        })
    }

    fun getResponse(): MutableLiveData<ActOneValuesModel> {
        return actOneValuesResponse!!
    }
}
