/*
 * Requests coin log records for a token and a records string, and publishes the reply, or null, to
 * coinResponse, which observers reach through getResponse.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.CoinLogsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class CoinsLogRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    var coinResponse: MutableLiveData<CoinLogsModel>? = MutableLiveData<CoinLogsModel>()

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


    fun getCoinLogs(token: String,records: String)
    {
        apiRequest.getCoinLogs(token, records).enqueue(object : Callback<CoinLogsModel> {
            override fun onFailure(call: Call<CoinLogsModel>, t: Throwable) {
                // A failure posts null, the same value a non-success reply yields through body(),
                // so observers must treat null as "no data" in both cases.
                coinResponse?.postValue(null)
            }

            override fun onResponse(call: Call<CoinLogsModel>, response: Response<CoinLogsModel>) {
                coinResponse?.postValue(response.body())
            }

        })
    }

    /**
     * Returns the same instance each time, so an observer attached once sees every later
     * getCoinLogs result.
     */
    fun getResponse(): MutableLiveData<CoinLogsModel> {
        return coinResponse!!
    }


}
