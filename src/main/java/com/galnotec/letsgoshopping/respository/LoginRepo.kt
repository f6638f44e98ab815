/*
 * Sends login credentials as RequestBody values and exposes the server reply through LiveData.
 * login enqueues the call without blocking. The callback posts the LoginModel on success or null
 * on failure into the same holder that getResponse hands out.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.registration.LoginModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LoginRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var loginResponse: MutableLiveData<LoginModel>? = MutableLiveData()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


    fun login(email: RequestBody, password: RequestBody) {

        apiRequest.login(email, password).enqueue(object : Callback<LoginModel> {

            override fun onFailure(call: Call<LoginModel>, t: Throwable) {
                loginResponse?.postValue(null)
            }

            override fun onResponse(call: Call<LoginModel>, response: Response<LoginModel>) {
                loginResponse?.postValue(response.body())
            }

        })

    }


    fun getResponse(): MutableLiveData<LoginModel> {
        // The !! throws if loginResponse, a public var, has been set to null; it is non-null as
        // initialised.
        return loginResponse!!
    }

}
