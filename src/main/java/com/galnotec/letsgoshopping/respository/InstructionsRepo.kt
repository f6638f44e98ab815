/*
 * Fetches instructions for a token and a body string and exposes the result through
 * instructionsResponse. getInstructions enqueues the request, the callback posts the model or
 * null, and getResponse returns the LiveData that observers attach to.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.InstructionsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class InstructionsRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var instructionsResponse: MutableLiveData<InstructionsModel>? = MutableLiveData<InstructionsModel>()
    private var apiRequest: ApiRequest

    init {
        val retrofitInstance = RetrofitRequest.getRetrofitInstance()
        apiRequest = retrofitInstance.create(ApiRequest::class.java)
    }

    /**
     * body is passed to ApiRequest as a plain String, and its format is set by the getInstructions
     * endpoint declaration.
     */
    fun getInstructions(token: String, body: String) {
        apiRequest.getInstructions(token, body).enqueue(object : Callback<InstructionsModel> {
            override fun onResponse(
                call: Call<InstructionsModel>,
                response: Response<InstructionsModel>
            ) {
                instructionsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<InstructionsModel>, t: Throwable) {
                instructionsResponse?.postValue(null)
            }

        })
    }

    fun getResponse(): MutableLiveData<InstructionsModel> {
        // Uses !!, so it throws if instructionsResponse was reassigned to null.
        return instructionsResponse!!
    }
}
