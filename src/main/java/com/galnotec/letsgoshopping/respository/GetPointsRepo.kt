/*
 * Fetches quest points asynchronously and publishes the result through pointsResponse.
 * getQuestPoints enqueues the call, its callback posts into that LiveData, and getResponse hands
 * the same instance to observers, so each request replaces the last value.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.GetPointsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetPointsRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var pointsResponse: MutableLiveData<GetPointsModel>? = MutableLiveData<GetPointsModel>()
    private var apiRequest: ApiRequest

    init {
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }
    fun getQuestPoints(token: String) {
        apiRequest.getQuestPoints(token).enqueue(object : Callback<GetPointsModel> {
            override fun onResponse(
                call: Call<GetPointsModel>,
                response: Response<GetPointsModel>
            ) {
                // body() is null for a non-2xx status, so an HTTP error reaches observers as null,
                // just like a network failure.
                pointsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<GetPointsModel>, t: Throwable) {
                pointsResponse?.postValue(null)
            }

        })
    }

    fun getResponse(): MutableLiveData<GetPointsModel> {
        // Throws if pointsResponse has been set to null, since the field is a public nullable var.
        return pointsResponse!!
    }
}
