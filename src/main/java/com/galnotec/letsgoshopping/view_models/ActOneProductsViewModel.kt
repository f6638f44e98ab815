/*
 * Requests Act One products for a screen: callProductsMethod hands the token and body to
 * ActOneProductsRepo, and the repository's response LiveData is exposed as actOneProductsModel and
 * attached to actOneProductsMediator when the view model is built.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.ActOneProductsModel
import com.galnotec.letsgoshopping.respository.ActOneProductsRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActOneProductsViewModel(application: Application) : AndroidViewModel(application) {

    var actOneProductsMediator: MediatorLiveData<ActOneProductsModel>? = null
     var actOneProductsModel: LiveData<ActOneProductsModel>? = null
     var repository: ActOneProductsRepo? = null

    init {
        repository = ActOneProductsRepo(application)
        // The mediator must exist before productsApiResponse runs; otherwise the safe call skips
        // addSource and the response is never attached.
        actOneProductsMediator = MediatorLiveData()
        productsApiResponse()
    }

    fun callProductsMethod(token: String, body: String) {
        repository?.actOneProducts(token, body)
    }

    private fun productsApiResponse() {
        actOneProductsModel = repository?.getResponse()
        actOneProductsMediator?.addSource(
            actOneProductsModel!!
        ) {
            printValue("Act One Products View Model 42 Lines")
        }
    }

}
