/*
 * Fetches GetBuyProductsModel data for a token and posts the reply, or null on failure, to
 * productsResponse, which getResponse exposes for observation.
 */
package com.galnotec.letsgoshopping.respository

import android.app.Application

import androidx.lifecycle.MutableLiveData

import com.galnotec.letsgoshopping.models.GetBuyProductsModel
import com.galnotec.letsgoshopping.retrofit.ApiRequest
import com.galnotec.letsgoshopping.retrofit.RetrofitRequest

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class GetBuyProductsRepo(applicationParam: Application) {

    var application: Application? = applicationParam

    /**
     * Created once per repository, so repeated getBuyProducts calls reuse it and observers keep
     * receiving each new result. With overlapping calls, the last reply posted wins.
     */
    var productsResponse: MutableLiveData<GetBuyProductsModel>? = MutableLiveData<GetBuyProductsModel>()

    private val apiRequest: ApiRequest = RetrofitRequest.getRetrofitInstance().create(ApiRequest::class.java)

    fun getBuyProducts(token: String)
    {
        apiRequest.getBuyProducts(token).enqueue(object : Callback<GetBuyProductsModel> {
            override fun onFailure(call: Call<GetBuyProductsModel>, t: Throwable) {
                productsResponse?.postValue(null)
            }

            override fun onResponse(call: Call<GetBuyProductsModel>, response: Response<GetBuyProductsModel>) {

                 productsResponse?.postValue(response.body())
            }

        })
    }

    fun getResponse(): MutableLiveData<GetBuyProductsModel> {
        // The !! requires productsResponse to still be non-null and throws otherwise.
        return productsResponse!!
    }
}
