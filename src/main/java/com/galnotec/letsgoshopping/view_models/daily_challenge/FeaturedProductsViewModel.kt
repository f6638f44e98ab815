/*
 * Requests featured products with a token, and registers the repository's response LiveData as a
 * source of featuredPMediator when the view model is built.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.FeaturedProductModel
import com.galnotec.letsgoshopping.respository.daily_challenge.FeaturedProductRepo
import com.galnotec.letsgoshopping.utils.printValue

class FeaturedProductsViewModel(application: Application) : AndroidViewModel(application) {

    var repository: FeaturedProductRepo? = FeaturedProductRepo(application)

    var featuredPModel: LiveData<FeaturedProductModel>? = null
    var featuredPMediator: MediatorLiveData<FeaturedProductModel>? = null

    /**
     * Passes the token straight to getFeaturedProducts. Nothing is returned, and a null repository
     * makes the call a no-op.
     */
    fun callFeaturedProductsMethod(token: String){
        repository?.getFeaturedProducts(token)
    }

    init {
        featuredPMediator = MediatorLiveData()
        featuredProductsApiResponse()
    }


    private fun featuredProductsApiResponse() {
        featuredPModel = repository?.getResponse()
        // The lambda receives each new FeaturedProductModel while featuredPMediator is observed,
        // but only calls printValue with a fixed text.
        featuredPMediator?.addSource(featuredPModel!!) {
            printValue("Get Daily Challenges View Model 42 Lines")
        }
    }
}
