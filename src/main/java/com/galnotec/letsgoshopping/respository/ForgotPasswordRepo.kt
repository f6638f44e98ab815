/*
 * Submits a forgot-password request whose body is a RequestBody built by the caller, then
 * publishes the parsed reply, or null, to forgotResponse for observers reached through
 * getResponse. Unlike the other repositories here, it sends no token.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.registration.ForgotPasswordModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ForgotPasswordRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var forgotResponse: MutableLiveData<ForgotPasswordModel>? = MutableLiveData<ForgotPasswordModel>()
    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    /**
     * The caller chooses the media type and content of email when building the RequestBody, and
     * this method passes it on unchanged.
     */
    fun forgotPassword(email: RequestBody)
    {
        apiRequest.forgotPassword(email).enqueue(object : Callback<ForgotPasswordModel> {
            override fun onFailure(call: Call<ForgotPasswordModel>, t: Throwable) {
                forgotResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ForgotPasswordModel>,
                response: Response<ForgotPasswordModel>
            ) {

                // A non-success status arrives here with a null body, so observers see null just
                // as they do on a network failure.
                forgotResponse?.postValue(response.body())
            }

        })
    }

    fun getResponse(): MutableLiveData<ForgotPasswordModel> {
        return forgotResponse!!
    }
}
