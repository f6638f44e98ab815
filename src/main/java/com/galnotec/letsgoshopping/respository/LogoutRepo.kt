/*
 * Calls the logout endpoint with the user's token and reports the outcome via LiveData. userLogout
 * only enqueues the request, and observers of getResponse later receive a LogoutModel or null.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.profile.LogoutModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LogoutRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    /**
     * Observers read null here both when the request fails outright and when the server answers
     * with an error status, since body() is then null.
     */
    var logoutResponse: MutableLiveData<LogoutModel>? = MutableLiveData()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


    fun userLogout(token: String) {

        apiRequest.userLogout(token).enqueue(object : Callback<LogoutModel> {

            override fun onFailure(call: Call<LogoutModel>, t: Throwable) {
                logoutResponse?.postValue(null)
            }

            override fun onResponse(call: Call<LogoutModel>, response: Response<LogoutModel>) {
                logoutResponse?.postValue(response.body())
            }

        })

    }


    fun getResponse(): MutableLiveData<LogoutModel> {
        return logoutResponse!!
    }

}
