/*
 * Requests the weekly leaderboard and hands the result to observers of a single LiveData holder.
 * getLeaderBoardWeekly passes the token and params straight to the API call. The asynchronous
 * callback then posts either the parsed model or null into the holder that getResponse returns.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.LeaderWeeklyModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderWeeklyRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var leaderBoardWeeklyResponse: MutableLiveData<LeaderWeeklyModel>? = MutableLiveData()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


    fun getLeaderBoardWeekly(token: String, params: String) {

        apiRequest.leaderBoardWeekly(token, params).enqueue(object : Callback<LeaderWeeklyModel> {

            override fun onFailure(call: Call<LeaderWeeklyModel>, t: Throwable) {
                leaderBoardWeeklyResponse?.postValue(null)
            }

            override fun onResponse(call: Call<LeaderWeeklyModel>, response: Response<LeaderWeeklyModel>) {
                // postValue hands the value to the main thread, so if two calls finish close
                // together, observers may see only the later value.
                leaderBoardWeeklyResponse?.postValue(response.body())
            }

        })

    }

    fun getResponse(): MutableLiveData<LeaderWeeklyModel> {
        return leaderBoardWeeklyResponse!!
    }

}
