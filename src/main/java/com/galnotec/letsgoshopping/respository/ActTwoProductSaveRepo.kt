/*
 * Submits a save via ApiRequest.saveActTwoProducts and reports the ActTwoProductSaveModel reply
 * through saveProductsResponse. The two init blocks run in order during construction and assign
 * the LiveData and the Retrofit service, so saveActTwoProducts can enqueue at once. The callback's
 * post then reaches whoever observes the object returned by getResponse.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.ActTwoProductSaveModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActTwoProductSaveRepo(applicationParam: Application) {
    var application : Application
    init {
        application = applicationParam
    }

    private var apiRequest: ApiRequest
    var saveProductsResponse : MutableLiveData<ActTwoProductSaveModel>? = null
    init {
        saveProductsResponse = MutableLiveData()
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun saveActTwoProducts(token: String, params: String){
        apiRequest.saveActTwoProducts(
            token,
            params
        ).enqueue(object : Callback<ActTwoProductSaveModel> {
            // onFailure and an unsuccessful HTTP reply both end in null, so observers cannot tell
            // them apart from the posted value alone.
            override fun onFailure(call: Call<ActTwoProductSaveModel>, t: Throwable) {
                saveProductsResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ActTwoProductSaveModel>,
                response: Response<ActTwoProductSaveModel>
            ) {
                saveProductsResponse?.postValue(response.body())
            }
        })
    }

    fun getResponse(): MutableLiveData<ActTwoProductSaveModel> {
        return saveProductsResponse!!
    }
}
