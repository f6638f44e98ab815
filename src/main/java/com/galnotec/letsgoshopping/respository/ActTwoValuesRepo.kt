/*
 * Requests an ActTwoValuesModel through ApiRequest.getActTwoValues and publishes it on
 * actTwoValuesResponse. The init blocks run in declaration order, so the LiveData and ApiRequest
 * are assigned before actTwoValues runs. Each call enqueues asynchronously and posts into that
 * same LiveData, which callers read through getResponse.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.ActTwoValuesModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActTwoValuesRepo(applicationParam: Application) {

    var application : Application
    init {
        application = applicationParam
    }

    private var apiRequest: ApiRequest
    var actTwoValuesResponse : MutableLiveData<ActTwoValuesModel>? = null
    init {
        actTwoValuesResponse = MutableLiveData()
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun actTwoValues(token: String, params: String){
        apiRequest.getActTwoValues(
            token,
            params
        ).enqueue(object : Callback<ActTwoValuesModel> {
            override fun onFailure(call: Call<ActTwoValuesModel>, t: Throwable) {
                actTwoValuesResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ActTwoValuesModel>,
                response: Response<ActTwoValuesModel>
            ) {
                // body() is null for non-2xx responses, which gives observers the same null that
                // onFailure posts.
                actTwoValuesResponse?.postValue(response.body())
            }
        })
    }

    /**
     * The !! holds as long as no caller sets the public field to null after init.
     */
    fun getResponse(): MutableLiveData<ActTwoValuesModel> {
        return actTwoValuesResponse!!
    }
}
