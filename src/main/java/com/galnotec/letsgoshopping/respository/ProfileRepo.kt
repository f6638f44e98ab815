/*
 * Fetches the user's profile through Retrofit and publishes it via LiveData: userProfile enqueues
 * the call, the callback posts the outcome into profileResponse, and getResponse returns that
 * LiveData to observe.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.profile.ProfileModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ProfileRepo(applicationParam: Application) {
    var application: Application?
    var profileResponse : MutableLiveData<ProfileModel>? = MutableLiveData()
    private val apiRequest : ApiRequest


    fun userProfile(token:String,deviceToken:String){
        // The literal "Android" is always passed as the third argument after the device token.
        apiRequest.userProfile(token,deviceToken,"Android")
            .enqueue(object:Callback<ProfileModel>{
                override fun onResponse(call: Call<ProfileModel>, response: Response<ProfileModel>) {
                    profileResponse?.postValue(response.body())
                }
                override fun onFailure(call: Call<ProfileModel>, t: Throwable) {
                    // Network or conversion failures post null, as do non-2xx replies above
                    // through a null body.
                    profileResponse?.postValue(null)
                }
            })
    }
    fun getResponse() : MutableLiveData<ProfileModel>{
        return profileResponse!!
    }
    init {
        application = applicationParam
        apiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)
    }
}
