/*
 * Sends a daily-gift save request to the server and publishes the reply through one LiveData.
 * saveDailyGift queues the call without blocking. Its callback posts the parsed body on success
 * and null on a network failure or non-success status, and observers read the result through
 * getResponse.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.SaveGiftModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SaveGiftRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var saveGiftResponse: MutableLiveData<SaveGiftModel>? = MutableLiveData()
    private val apiRequest: ApiRequest =
        RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    /**
     * token and body are forwarded to ApiRequest.saveDailyGift as given; nothing is checked here.
     */
    fun saveDailyGift(token: String, body: String) {
        apiRequest.saveDailyGift(token, body).enqueue(object : Callback<SaveGiftModel> {
            override fun onFailure(call: Call<SaveGiftModel>, t: Throwable) {
                saveGiftResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<SaveGiftModel>,
                response: Response<SaveGiftModel>
            ) {
                saveGiftResponse?.postValue(response.body())
            }
        })
    }

    /**
     * Throws NullPointerException if saveGiftResponse was reassigned to null. Otherwise it returns
     * the one instance that every call posts into.
     */
    fun getResponse(): MutableLiveData<SaveGiftModel> {
        return saveGiftResponse!!
    }
}
