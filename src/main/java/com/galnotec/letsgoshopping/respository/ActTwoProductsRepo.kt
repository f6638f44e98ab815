/*
 * Fetches an ActTwoProductsModel with ApiRequest.getActTwoProducts and exposes it through
 * actTwoProductsResponse. Construction sets up the LiveData and a service created from the shared
 * Retrofit instance. actTwoProducts enqueues the call, and its callback posts either the response
 * body or null into the LiveData that getResponse returns.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.ActTwoProductsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActTwoProductsRepo(applicationParam: Application) {

    var application : Application
    init {
        application = applicationParam
    }

    private var apiRequest: ApiRequest
    var actTwoProductsResponse : MutableLiveData<ActTwoProductsModel>? = null
    init {
        actTwoProductsResponse = MutableLiveData()
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun actTwoProducts(token: String, params: String){
        apiRequest.getActTwoProducts(
            token,
            params
        ).enqueue(object : Callback<ActTwoProductsModel> {
            override fun onFailure(call: Call<ActTwoProductsModel>, t: Throwable) {
                actTwoProductsResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ActTwoProductsModel>,
                response: Response<ActTwoProductsModel>
            ) {
                actTwoProductsResponse?.postValue(response.body())
            }
        })
    }

    /**
     * LiveData replays its latest value to new observers, so a caller may start observing this
     * either before or after calling actTwoProducts.
     */
    fun getResponse(): MutableLiveData<ActTwoProductsModel> {
        return actTwoProductsResponse!!
    }
}
