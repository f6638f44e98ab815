/*
 * Calls the useMegaHint API and exposes the server's answer through a LiveData holder. useMegaHint
 * enqueues the call, and its callback posts the model or null. Observers obtained through
 * getResponse receive that value.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.MegaHintModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MegaHintRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var megaHintResponse: MutableLiveData<MegaHintModel>? = MutableLiveData()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


    fun useMegaHint(token: String, params: String) {

        apiRequest.useMegaHint(token, params).enqueue(object : Callback<MegaHintModel> {

            override fun onFailure(call: Call<MegaHintModel>, t: Throwable) {
                // The Throwable is dropped, so observers cannot tell a network failure from an
                // HTTP error; both arrive as null.
                megaHintResponse?.postValue(null)
            }

            override fun onResponse(call: Call<MegaHintModel>, response: Response<MegaHintModel>) {
                megaHintResponse?.postValue(response.body())
            }

        })

    }


    fun getResponse(): MutableLiveData<MegaHintModel> {
        return megaHintResponse!!
    }

}
