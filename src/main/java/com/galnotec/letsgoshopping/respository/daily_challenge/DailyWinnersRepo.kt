/*
 * Loads the daily winners with ApiRequest.getDailyWinners, which needs only the token, and posts
 * the DailyWinnersModel reply into a LiveData read through getResponse. Because the request is
 * asynchronous, callers must observe that LiveData rather than expect a value right after
 * getDailyWinners returns.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailyWinnersModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DailyWinnersRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    var winnersResponse: MutableLiveData<DailyWinnersModel>? = MutableLiveData()

    fun getDailyWinners(token: String) {
        val call: Call<DailyWinnersModel> = apiRequest.getDailyWinners(token)
        call.enqueue(object : Callback<DailyWinnersModel> {
            override fun onFailure(call: Call<DailyWinnersModel>, t: Throwable) {
                // Posting null replaces any earlier result, so observers can tell that this
                // attempt failed.
                winnersResponse?.postValue(null)
            }

            override fun onResponse(call: Call<DailyWinnersModel>, response: Response<DailyWinnersModel>) {
                winnersResponse?.postValue(response.body())
            }
        })
    }
    fun getResponse(): MutableLiveData<DailyWinnersModel> {
        return winnersResponse!!
    }
}
