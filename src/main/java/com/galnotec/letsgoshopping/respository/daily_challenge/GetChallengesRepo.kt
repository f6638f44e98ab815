/*
 * Fetches daily challenges through ApiRequest.getDailyChallenges and posts the GetChallengesModel
 * reply to a LiveData returned by getResponse. Each repo holds a single LiveData, so every call to
 * getDailyChallenges overwrites the value that observers last saw.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.GetChallengesModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetChallengesRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    var challengesResponse: MutableLiveData<GetChallengesModel>? = MutableLiveData()

    fun getDailyChallenges(token: String) {
        val call: Call<GetChallengesModel> = apiRequest.getDailyChallenges(token)
        call.enqueue(object : Callback<GetChallengesModel> {
            override fun onFailure(call: Call<GetChallengesModel>, t: Throwable) {
                challengesResponse?.postValue(null)
            }

            override fun onResponse(call: Call<GetChallengesModel>, response: Response<GetChallengesModel>) {
                // Retrofit calls onResponse for any HTTP reply, error statuses included, so a
                // failed status shows up here only as a null body.
                challengesResponse?.postValue(response.body())
            }
        })
    }
    fun getResponse(): MutableLiveData<GetChallengesModel> {
        return challengesResponse!!
    }
}
