/*
 * Requests the daily featured products through ApiRequest.getDailyFeaturedProducts and publishes
 * the reply in a LiveData handed out by getResponse. The value is a FeaturedProductModel when the
 * call succeeds with a body, and null when the call fails or the status is not 2xx.
 */
package com.galnotec.letsgoshopping.respository.daily_challenge

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.FeaturedProductModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FeaturedProductRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    var featureResponse: MutableLiveData<FeaturedProductModel>? = MutableLiveData()

    fun getFeaturedProducts(token: String) {
        val call: Call<FeaturedProductModel> = apiRequest.getDailyFeaturedProducts(token)
        call.enqueue(object : Callback<FeaturedProductModel> {
            override fun onFailure(call: Call<FeaturedProductModel>, t: Throwable) {
                featureResponse?.postValue(null)
            }

            override fun onResponse(call: Call<FeaturedProductModel>, response: Response<FeaturedProductModel>) {
                featureResponse?.postValue(response.body())
            }
        })
    }
    /**
     * Callers observe this object, so replacing featureResponse with another instance would leave
     * earlier observers attached to the old one.
     */
    fun getResponse(): MutableLiveData<FeaturedProductModel> {
        return featureResponse!!
    }
}
