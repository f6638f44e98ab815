/*
 * Calls the useActTwoMegaHint endpoint and publishes the reply as LiveData. useMegaAct2Hint
 * forwards token and params unchanged. The enqueued callback posts the model or null into
 * megaHintResponse, which getResponse returns.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.MegaHintAct2Model
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MegaHintAct2Repo(applicationParam: Application) {

    var application: Application? = applicationParam
    var megaHintResponse: MutableLiveData<MegaHintAct2Model>? = MutableLiveData()
    private var apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)


    /**
     * Returns at once; repeated calls each post their own result into the same holder, so
     * observers see replies in completion order, not call order.
     */
    fun useMegaAct2Hint(token: String, params: String) {

        apiRequest.useActTwoMegaHint(token, params).enqueue(object : Callback<MegaHintAct2Model> {

            override fun onFailure(call: Call<MegaHintAct2Model>, t: Throwable) {
                megaHintResponse?.postValue(null)
            }

            override fun onResponse(call: Call<MegaHintAct2Model>, response: Response<MegaHintAct2Model>) {
                megaHintResponse?.postValue(response.body())
            }

        })

    }


    fun getResponse(): MutableLiveData<MegaHintAct2Model> {
        return megaHintResponse!!
    }

}
