/*
 * Fetches cash prizes for a token in the background and pushes the result into cashResponse, which
 * getResponse exposes so observers can react when the call completes.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.CashPrizeModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CashPrizeRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    /**
     * Every getCashPrizes call shares this one LiveData; with overlapping calls, observers end up
     * with whichever reply is posted last.
     */
    var cashResponse: MutableLiveData<CashPrizeModel>? = MutableLiveData<CashPrizeModel>()

      private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

   fun getCashPrizes(token: String)
    {
        apiRequest.getCashPrizes(token).enqueue(object: Callback<CashPrizeModel> {
            override fun onResponse(call: Call<CashPrizeModel>, response: Response<CashPrizeModel>) {

                cashResponse?.postValue(response.body())
            }

            override fun onFailure(call: Call<CashPrizeModel>, t: Throwable) {
                // The Throwable is dropped, so observers see only null and cannot tell a network
                // error from a missing body.
                cashResponse?.postValue(null)
            }
        })

    }

    fun getResponse(): MutableLiveData<CashPrizeModel> {
        return cashResponse!!
    }

}
