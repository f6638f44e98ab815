/*
 * Holds the buy-products response for the UI, linking the repository's response LiveData to a
 * mediator at construction; callBuyProductsMethod asks the repository to load products for a
 * token.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.GetBuyProductsModel
import com.galnotec.letsgoshopping.respository.GetBuyProductsRepo
import com.galnotec.letsgoshopping.utils.printValue

//Get Buy Products View Model
class GetBuyProductsViewModel(application: Application) : AndroidViewModel(application) {

    var repository: GetBuyProductsRepo? = GetBuyProductsRepo(application)
    var productModel: LiveData<GetBuyProductsModel>? = null

    //Mediator Live Data
    var productMediator: MediatorLiveData<GetBuyProductsModel>? = MediatorLiveData()

    init {
        productsApiResponse()
    }

    /**
     * Returns nothing and does nothing when repository has been reassigned to null, since the
     * field is a public nullable var.
     */
    fun callBuyProductsMethod(token: String) {
        repository?.getBuyProducts(token)
    }

    private fun productsApiResponse() {
        productModel = repository?.getResponse()
        productMediator?.addSource(productModel!!) {
            printValue("Get Buy Products Two View Model 42 Lines")
        }
    }

}
