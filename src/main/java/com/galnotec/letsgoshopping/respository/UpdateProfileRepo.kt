/*
 * Sends a profile update to the server asynchronously and exposes the reply as LiveData.
 * updateProfile queues the request, and its callback posts the parsed body or null into
 * updateProfileResponse. getResponse returns that object, so observers should read null as a
 * failed or rejected update.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.profile.UpdateProfileModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UpdateProfileRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    /**
     * This field is public and nullable. While it is null, the callbacks silently skip posting,
     * and getResponse throws.
     */
    var updateProfileResponse: MutableLiveData<UpdateProfileModel>? = MutableLiveData()
    private val apiRequest: ApiRequest =
        RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    /**
     * token and body reach ApiRequest.updateProfile unchanged. The call returns immediately, and
     * the reply is delivered later on the LiveData.
     */
    fun updateProfile(token: String, body: String) {
        apiRequest.updateProfile(token, body).enqueue(object : Callback<UpdateProfileModel> {
            override fun onFailure(call: Call<UpdateProfileModel>, t: Throwable) {
                updateProfileResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<UpdateProfileModel>,
                response: Response<UpdateProfileModel>
            ) {
                // For a non-2xx reply, body() is null, so a server-side rejection also reaches
                // observers as null.
                updateProfileResponse?.postValue(response.body())
            }
        })
    }

    fun getResponse(): MutableLiveData<UpdateProfileModel> {
        return updateProfileResponse!!
    }
}
