/*
 * Asks the server to resend an OTP for an email address and reports the outcome through a single
 * LiveData. resendOtp queues the call. onResponse posts the parsed body, onFailure posts null, and
 * getResponse returns that same LiveData for observing.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.ResendOtpModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ResendOtpRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var resendOtpResponse: MutableLiveData<ResendOtpModel>? = MutableLiveData<ResendOtpModel>()
    private val apiRequest: ApiRequest =
        RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    /**
     * email must already be a RequestBody. Each call queues a new request, and every reply writes
     * into the same resendOtpResponse.
     */
    fun resendOtp(email: RequestBody) {
        apiRequest.resendOtp(email).enqueue(object : Callback<ResendOtpModel> {
            override fun onFailure(call: Call<ResendOtpModel>, t: Throwable) {
                resendOtpResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<ResendOtpModel>,
                response: Response<ResendOtpModel>
            ) {
                // Null here means the server answered with a non-success status, which observers
                // cannot tell apart from a network failure.
                resendOtpResponse?.postValue(response.body())
            }
        })
    }

    fun getResponse(): MutableLiveData<ResendOtpModel> {
        return resendOtpResponse!!
    }
}
