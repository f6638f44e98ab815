/*
 * Retrieves an ActThreeValuesModel with ApiRequest.getActThreeValues and pushes the result into
 * actThreeValuesResponse, which getResponse returns for observing. The init blocks create the
 * LiveData and the ApiRequest during construction, and actThreeValues enqueues without blocking.
 * Repeated calls all post into the same LiveData, so observers keep whichever response arrives
 * last.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.ActThreeValuesModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActThreeValuesRepo(applicationParam: Application) {

    var application : Application
    init {
        application = applicationParam
    }
    private var apiRequest: ApiRequest
    var actThreeValuesResponse : MutableLiveData<ActThreeValuesModel>? = null
    init {
        actThreeValuesResponse = MutableLiveData()
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun actThreeValues(token: String, params: String){
        apiRequest.getActThreeValues(
            token,
            params
        ).enqueue(object : Callback<ActThreeValuesModel> {
            override fun onFailure(call: Call<ActThreeValuesModel>, t: Throwable) {
                actThreeValuesResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ActThreeValuesModel>,
                response: Response<ActThreeValuesModel>
            ) {
                // postValue may be called from any thread. If several values are posted before the
                // main thread runs, only the latest is delivered.
                actThreeValuesResponse?.postValue(response.body())
            }
        })
    }

    fun getResponse(): MutableLiveData<ActThreeValuesModel> {
        return actThreeValuesResponse!!
    }
}
