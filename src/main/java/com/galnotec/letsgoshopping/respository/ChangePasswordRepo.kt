/*
 * Posts a password change with a token and a string body, and delivers the server's reply, or
 * null, to changeResponse for observers obtained through getResponse.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.profile.ChangePasswordModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ChangePasswordRepo (applicationParam: Application){

    var application: Application? = applicationParam

    var changeResponse: MutableLiveData<ChangePasswordModel>? = MutableLiveData<ChangePasswordModel>()

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


  /**
   * Returns at once, and the result arrives later on the LiveData. Callers must observe
   * getResponse rather than read it right after this call.
   */
  fun changePassword(token: String,body: String)
    {
        apiRequest.changePassword(token, body).enqueue(object: Callback<ChangePasswordModel> {
            override fun onResponse(call: Call<ChangePasswordModel>, response: Response<ChangePasswordModel>) {
                changeResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<ChangePasswordModel>, t: Throwable) {
                changeResponse?.postValue(null)
            }
        })

    }

    fun getResponse(): MutableLiveData<ChangePasswordModel> {
        // Throws NullPointerException if the public, mutable changeResponse field has been set to
        // null.
        return changeResponse!!
    }
}
