/*
 * Fetches a notifications list through Retrofit and hands it to observers via LiveData:
 * getNotifications enqueues the request and returns at once, the callback posts the outcome into
 * notificationsResponse, and response exposes that same instance.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.NotificationsListModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class NotificationsListRepo(applicationParam: Application) {
    var application: Application?
    var notificationsResponse: MutableLiveData<NotificationsListModel>? = MutableLiveData()
    private val apiRequest: ApiRequest

    fun getNotifications(token: String, records: String) {
        apiRequest.getNotifications(token, records).enqueue(object : Callback<NotificationsListModel> {
            override fun onResponse(call: Call<NotificationsListModel>, response: Response<NotificationsListModel>) {
                // body() is null for non-2xx replies, so an HTTP error reaches observers as null,
                // just like a network failure.
                notificationsResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<NotificationsListModel>, t: Throwable) {
                notificationsResponse?.postValue(null)
            }
        })
    }

    /**
     * Throws if notificationsResponse was set to null, and observers still holding an earlier
     * instance miss later posts if the field is replaced.
     */
    val response: MutableLiveData<NotificationsListModel>
        get() = notificationsResponse!!

    init {
        application = applicationParam
        apiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)
    }
}
