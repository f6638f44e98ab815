/*
 * Fetches daily instructions with ApiRequest.getDailyInstructions and hands the result to
 * observers of one LiveData returned by getResponse. Observers may subscribe before or after the
 * call, since LiveData delivers its latest value to a newly active observer.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailyInstructionsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DailyInstructionsRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    var instructionsResponse: MutableLiveData<DailyInstructionsModel>? = MutableLiveData()

    /**
     * token and body go to ApiRequest unchanged; nothing here checks or reformats them.
     */
    fun getDailyInstructions(token: String,body:String) {
        val call: Call<DailyInstructionsModel> = apiRequest.getDailyInstructions(token,body)
        call.enqueue(object : Callback<DailyInstructionsModel> {
            override fun onFailure(call: Call<DailyInstructionsModel>, t: Throwable) {
                instructionsResponse?.postValue(null)
            }

            override fun onResponse(call: Call<DailyInstructionsModel>, response: Response<DailyInstructionsModel>) {
                // postValue works from any thread, but if two posts land before the main thread
                // runs, observers see only the later one.
                instructionsResponse?.postValue(response.body())
            }
        })
    }
    fun getResponse(): MutableLiveData<DailyInstructionsModel> {
        return instructionsResponse!!
    }
}
