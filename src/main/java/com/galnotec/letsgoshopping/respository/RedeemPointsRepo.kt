/*
 * Sends a points-redemption request to the server without blocking and reports the outcome through
 * one LiveData. Callers call redeemPoints, then observe the object that getResponse returns. A
 * successful reply posts its parsed body. A network failure and a non-success HTTP reply both post
 * null, so observers must read null as "no result".
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.RedeemPointsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RedeemPointsRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var redeemResponse: MutableLiveData<RedeemPointsModel>? = MutableLiveData()
    private val apiRequest: ApiRequest =
        RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    /**
     * token and body are passed to ApiRequest.redeemPoints unchanged. The request is queued and
     * the method returns at once; the answer arrives later through redeemResponse.
     */
    fun redeemPoints(token: String, body: String) {
        apiRequest.redeemPoints(token, body).enqueue(object : Callback<RedeemPointsModel> {
            override fun onFailure(call: Call<RedeemPointsModel>, t: Throwable) {
                redeemResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<RedeemPointsModel>,
                response: Response<RedeemPointsModel>
            ) {
                // Retrofit's body() is null for a non-2xx status, so observers see a server error
                // the same way as a network failure.
                redeemResponse?.postValue(response.body())
            }

        })
    }

    /**
     * The same instance comes back on every call, so one observer sees each later result. The !!
     * throws if the public redeemResponse was set to null.
     */
    fun getResponse(): MutableLiveData<RedeemPointsModel> {
        return redeemResponse!!
    }
}
