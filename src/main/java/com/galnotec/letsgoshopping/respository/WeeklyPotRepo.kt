/*
 * Fetches the pot winner from the server and reports it through one LiveData. getPotWinner queues
 * the request. Its callback posts the parsed body or null into potWinnerResponse, and getResponse
 * returns that object. A null value covers both a network failure and a non-success HTTP status.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.WeeklyPotModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WeeklyPotRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var potWinnerResponse: MutableLiveData<WeeklyPotModel>? = MutableLiveData()
    private val apiRequest: ApiRequest =
        RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    /**
     * potType goes to ApiRequest.getWeeklyPotWinner between token and body, and its value is not
     * checked here. Calls with different potType values share the same LiveData, so the last reply
     * wins.
     */
    fun getPotWinner(token: String, potType: String, body: String) {
        apiRequest.getWeeklyPotWinner(token, potType, body).enqueue(object :
            Callback<WeeklyPotModel> {
            override fun onFailure(call: Call<WeeklyPotModel>, t: Throwable) {
                potWinnerResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<WeeklyPotModel>,
                response: Response<WeeklyPotModel>
            ) {
                // body() is null when the status is not successful, so observers cannot tell "no
                // winner returned" apart from an error.
                potWinnerResponse?.postValue(response.body())
            }
        })
    }

    /**
     * Throws if potWinnerResponse was set to null. Otherwise it returns the one instance that
     * every request posts into.
     */
    fun getResponse(): MutableLiveData<WeeklyPotModel> {
        return potWinnerResponse!!
    }
}
