/*
 * Loads a player circle through Retrofit and publishes it via LiveData: getPlayersCircle enqueues
 * the call with a token, a params string and a request URL, the callback posts the outcome into
 * circleResponse, and response exposes that LiveData. A failure is also passed to printValue
 * before observers get null.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.PlayerCircleModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import com.galnotec.letsgoshopping.utils.printValue

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class PlayerCircleRepo(applicationParam: Application) {
    var application: Application?
    var circleResponse: MutableLiveData<PlayerCircleModel>? = MutableLiveData()
    private val apiRequest: ApiRequest
    fun getPlayersCircle(
        token: String,
        params: String,
        requestUrl: String) {
        apiRequest.getPlayersCircle(
            token, params, requestUrl)
            .enqueue(object : Callback<PlayerCircleModel> {
                override fun onResponse(
                    call: Call<PlayerCircleModel>,
                    response: Response<PlayerCircleModel>
                ) {
                    // A non-2xx reply yields a null body here, and unlike the onFailure path it is
                    // not passed to printValue.
                    circleResponse?.postValue(response.body())
                }

                override fun onFailure(call: Call<PlayerCircleModel>, t: Throwable) {
                    printValue("ERROR: "+t.localizedMessage)
                    circleResponse?.postValue(null)
                }
            })
    }

    /**
     * Throws if circleResponse has been set to null.
     */
    val response: MutableLiveData<PlayerCircleModel>
        get() = circleResponse!!

    init {
        application = applicationParam
        apiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)
    }
}
