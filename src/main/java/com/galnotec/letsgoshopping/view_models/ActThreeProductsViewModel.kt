/*
 * Requests Act Three products through ActThreeProductsRepo and exposes the response LiveData as
 * actThreeProductsModel. actThreeProductsMediator mirrors it, and its only reaction to a new value
 * is a printValue call.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.ActThreeProductsModel
import com.galnotec.letsgoshopping.respository.ActThreeProductsRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActThreeProductsViewModel(application: Application) : AndroidViewModel(application) {

    var actThreeProductsMediator: MediatorLiveData<ActThreeProductsModel>? = null
     var actThreeProductsModel: LiveData<ActThreeProductsModel>? = null
     var repository: ActThreeProductsRepo? = null

    /**
     * The steps run in order: the repository comes first because productsApiResponse reads its
     * response, and the mediator comes next because productsApiResponse attaches to it.
     */
    init {
        repository = ActThreeProductsRepo(application)
        actThreeProductsMediator = MediatorLiveData()
        productsApiResponse()
    }

    fun callProductsMethod(token: String, body: String) {
        repository?.actThreeProducts(token, body)
    }

    private fun productsApiResponse() {
        actThreeProductsModel = repository?.getResponse()
        actThreeProductsMediator?.addSource(
            actThreeProductsModel!!
        ) {
            printValue("Act Three Products View Model 42 Lines")
        }
    }

}
