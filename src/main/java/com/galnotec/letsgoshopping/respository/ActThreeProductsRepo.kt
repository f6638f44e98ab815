/*
 * Loads an ActThreeProductsModel via ApiRequest.getActThreeProducts and publishes the outcome on
 * actThreeProductsResponse, the same LiveData that getResponse returns. The init blocks build the
 * LiveData and the ApiRequest during construction. actThreeProducts then enqueues the call, and
 * either callback posts into that LiveData; failures are also passed to printValue.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.ActThreeProductsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import com.galnotec.letsgoshopping.utils.printValue
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActThreeProductsRepo(applicationParam: Application) {

    var application : Application
    init {
        application = applicationParam
    }

    private var apiRequest: ApiRequest
    var actThreeProductsResponse : MutableLiveData<ActThreeProductsModel>? = null
    init {
        actThreeProductsResponse = MutableLiveData()
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    fun actThreeProducts(token: String, params: String){
        apiRequest.getActThreeProducts(
            token,
            params
        ).enqueue(object : Callback<ActThreeProductsModel> {
            override fun onFailure(call: Call<ActThreeProductsModel>, t: Throwable) {
                // Each line is prefixed with "ERROR: ", and Kotlin concatenation turns a null
                // message into "ERROR: null" instead of throwing.
                printValue("ERROR: "+t.message)
                printValue("ERROR: "+t.localizedMessage)
                actThreeProductsResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ActThreeProductsModel>,
                response: Response<ActThreeProductsModel>
            ) {
                actThreeProductsResponse?.postValue(response.body())
            }
        })
    }

    /**
     * The !! cannot fail while the field keeps the instance assigned in init. It throws only if a
     * caller sets the public var to null.
     */
    fun getResponse(): MutableLiveData<ActThreeProductsModel> {
        return actThreeProductsResponse!!
    }
}
