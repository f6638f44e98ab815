/*
 * Sends Act One product saves through ActOneProductSaveRepo and exposes the result.
 * callSaveProductsMethod starts a save, and results arrive through saveProductsModel, which
 * saveProductsMediator follows from construction onward.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.ActOneProductSaveModel
import com.galnotec.letsgoshopping.respository.ActOneProductSaveRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActOneSaveProductsViewModel(application: Application) : AndroidViewModel(application) {

    var saveProductsMediator: MediatorLiveData<ActOneProductSaveModel>? = null
     var saveProductsModel: LiveData<ActOneProductSaveModel>? = null
     var repository: ActOneProductSaveRepo? = null

    init {
        repository = ActOneProductSaveRepo(application)
        saveProductsMediator = MediatorLiveData()
        saveProductsApiResponse()
    }

    fun callSaveProductsMethod(token: String, body: String) {
        repository?.saveActOneProducts(token, body)
    }

    private fun saveProductsApiResponse() {
        saveProductsModel = repository?.getResponse()
        // MediatorLiveData observes its source only while the mediator itself has an active
        // observer, so the printValue callback runs only when something observes
        // saveProductsMediator.
        saveProductsMediator?.addSource(
            saveProductsModel!!
        ) {
            printValue("Act One Save Products View Model 42 Lines")
        }
    }

}
