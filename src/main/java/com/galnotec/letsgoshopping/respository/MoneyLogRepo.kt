/*
 * Fetches the money-log data for a token and a records argument and passes it to observers via
 * LiveData. getMoneyLogs enqueues the request. The callback posts the MoneyLogModel or null into
 * moneyResponse, which getResponse returns.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.MoneyLogModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MoneyLogRepo(applicationParam: Application) {

    var application: Application? = applicationParam
    var moneyResponse: MutableLiveData<MoneyLogModel>? = MutableLiveData()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


    fun getMoneyLogs(token: String, records: String) {

        apiRequest.getMoneyLogs(token, records).enqueue(object : Callback<MoneyLogModel> {

            override fun onFailure(call: Call<MoneyLogModel>, t: Throwable) {
                moneyResponse?.postValue(null)
            }

            override fun onResponse(call: Call<MoneyLogModel>, response: Response<MoneyLogModel>) {
                moneyResponse?.postValue(response.body())
            }

        })

    }

    /**
     * Because LiveData keeps its latest value, an observer attached after the call has finished
     * still receives that result.
     */
    fun getResponse(): MutableLiveData<MoneyLogModel> {
        return moneyResponse!!
    }

}
