/*
 * Submits challenge products with ApiRequest.saveChallengeProducts and exposes the server's
 * DailySaveProductsModel reply through a LiveData from getResponse. A failure is logged via
 * printValue before null is posted to observers.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailySaveProductsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import com.galnotec.letsgoshopping.utils.printValue
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DailySaveProductsRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    var saveProductsResponse: MutableLiveData<DailySaveProductsModel>? = MutableLiveData()

    /**
     * Each call enqueues a new request, so the replies of overlapping calls land in the same
     * LiveData in whatever order the server answers.
     */
    fun saveDailyProducts(token: String, params: String) {
        val call:Call<DailySaveProductsModel> = apiRequest.saveChallengeProducts(token, params)
        call.enqueue(object : Callback<DailySaveProductsModel> {
            override fun onFailure(call: Call<DailySaveProductsModel>, t: Throwable) {
                    // Both the message and its localized form are logged; either may be null,
                    // which string interpolation prints as the text null.
                    printValue("ERROR: ${t.message}")
                    printValue("ERROR: ${t.localizedMessage}")
                saveProductsResponse?.postValue(null)
            }

            override fun onResponse(call: Call<DailySaveProductsModel>, response: Response<DailySaveProductsModel>) {
                saveProductsResponse?.postValue(response.body())
            }
        })
    }
    fun getResponse(): MutableLiveData<DailySaveProductsModel> {
        return saveProductsResponse!!
    }
}
