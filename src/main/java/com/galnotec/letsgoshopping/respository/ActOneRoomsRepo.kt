/*
 * Loads act-one room data for the given token and body and publishes the reply through one
 * LiveData. actOneRooms starts the asynchronous call, and getResponse hands out the LiveData that
 * its callbacks post to. Observers therefore see a parsed model on success, or null on an HTTP
 * error or network failure.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.ActOneRoomsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ActOneRoomsRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var actOneRoomsResponse: MutableLiveData<ActOneRoomsModel>? = MutableLiveData<ActOneRoomsModel>()
    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    fun actOneRooms(token: String, body: String) {
        apiRequest.getActOneRooms(token, body).enqueue(object : Callback<ActOneRoomsModel> {
            override fun onResponse(
                call: Call<ActOneRoomsModel>,
                response: Response<ActOneRoomsModel>
            ) {
                // For an unsuccessful HTTP status, body() returns null, so this posts null just as
                // the failure path does.
                actOneRoomsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<ActOneRoomsModel>, t: Throwable) {
                actOneRoomsResponse?.postValue(null)
            }
        })
    }

    /**
     * Returns the LiveData created with the repository. Since it is never reassigned in this
     * class, observers that attach before or after actOneRooms still get the latest result.
     */
    fun getResponse(): MutableLiveData<ActOneRoomsModel> {
        return actOneRoomsResponse!!
    }
}
