/*
 * Verifies an OTP with the server and publishes the verification result through one LiveData.
 * verifyOtp queues the request. The callback posts the parsed body on success, or null on a
 * network failure or non-success status, and getResponse returns that LiveData for observing.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.registration.VerifyOtpModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class VerifyOtpRepo(applicationParam: Application) {
    var application: Application? = applicationParam
    var verifyOtpResponse: MutableLiveData<VerifyOtpModel>? = MutableLiveData<VerifyOtpModel>()
    private val apiRequest: ApiRequest =
        RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    /**
     * The three RequestBody parts are passed to ApiRequest.verifyOtp in the order email, token,
     * playerId. Swapping the arguments here would send the values under the wrong parts.
     */
    fun verifyOtp(email: RequestBody, token: RequestBody, playerId: RequestBody) {
        apiRequest.verifyOtp(email, token, playerId).enqueue(object : Callback<VerifyOtpModel> {
            override fun onFailure(call: Call<VerifyOtpModel>, t: Throwable) {
                verifyOtpResponse?.postValue(null)
            }

            override fun onResponse(
                call: Call<VerifyOtpModel>,
                response: Response<VerifyOtpModel>
            ) {
                // postValue delivers on the main thread. If replies arrive back to back, observers
                // see only the latest one.
                verifyOtpResponse?.postValue(response.body())
            }
        })
    }

    /**
     * An observer attached after a reply immediately receives the stored value, which may be null
     * from an earlier failure.
     */
    fun getResponse(): MutableLiveData<VerifyOtpModel> {
        return verifyOtpResponse!!
    }
}
