/*
 * Fetches the top-earners leaderboard over Retrofit and publishes the outcome through one LiveData
 * holder. A caller starts the request with getLeaderBoardTop and observes the holder from
 * getResponse. Each finished call posts exactly one value, either a model or null.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.LeaderTopEarnersModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderTopEarnersRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var leaderBoardTopResponse: MutableLiveData<LeaderTopEarnersModel>? = MutableLiveData()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


    fun getLeaderBoardTop(token: String, params: String) {

        apiRequest.leaderBoardTop(token, params).enqueue(object : Callback<LeaderTopEarnersModel> {

            override fun onFailure(call: Call<LeaderTopEarnersModel>, t: Throwable) {
                // A network or conversion failure posts null, so observers must read null as "no
                // data" rather than as an empty leaderboard.
                leaderBoardTopResponse?.postValue(null)
            }

            override fun onResponse(call: Call<LeaderTopEarnersModel>, response: Response<LeaderTopEarnersModel>) {
                // body() is null for non-2xx HTTP codes, so server errors also reach observers as
                // null.
                leaderBoardTopResponse?.postValue(response.body())
            }

        })

    }

    fun getResponse(): MutableLiveData<LeaderTopEarnersModel> {
        return leaderBoardTopResponse!!
    }

}
