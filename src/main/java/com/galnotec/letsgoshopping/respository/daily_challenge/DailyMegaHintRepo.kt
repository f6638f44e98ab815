/*
 * Sends a mega-hint request through ApiRequest.useDailyMegaHint and reports the server's reply
 * through a LiveData exposed by getResponse. A null value means the request failed or the server
 * answered with a non-success status; otherwise it is the parsed DailyMegaHintModel.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailyMegaHintModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DailyMegaHintRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    var dailyMegaHintResponse: MutableLiveData<DailyMegaHintModel>? = MutableLiveData()

    fun useDailyMegaHint(token: String, params: String) {
        val call: Call<DailyMegaHintModel> = apiRequest.useDailyMegaHint(token, params)
        call.enqueue(object : Callback<DailyMegaHintModel> {
            override fun onFailure(call: Call<DailyMegaHintModel>, t: Throwable) {
                dailyMegaHintResponse?.postValue(null)
            }

            override fun onResponse(call: Call<DailyMegaHintModel>, response: Response<DailyMegaHintModel>) {
                dailyMegaHintResponse?.postValue(response.body())
            }
        })
    }

    /**
     * Hands out the same LiveData instance on every call; the !! throws a NullPointerException if
     * the public var dailyMegaHintResponse has been set to null.
     */
    fun getResponse(): MutableLiveData<DailyMegaHintModel> {
        return dailyMegaHintResponse!!
    }
}
