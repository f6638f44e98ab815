/*
 * Saves Act Three products through ActThreeProductSaveRepo. callSaveProductsMethod forwards the
 * token and body, and the save result is read from saveProductsModel, the LiveData fetched once in
 * init and attached to saveProductsMediator.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.ActThreeProductSaveModel
import com.galnotec.letsgoshopping.respository.ActThreeProductSaveRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActThreeSaveProductsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Public and mutable, but a mediator assigned here later has no source, because addSource runs
     * only once, from init.
     */
    var saveProductsMediator: MediatorLiveData<ActThreeProductSaveModel>? = null
     var saveProductsModel: LiveData<ActThreeProductSaveModel>? = null
     var repository: ActThreeProductSaveRepo? = null

    init {
        repository = ActThreeProductSaveRepo(application)
        saveProductsMediator = MediatorLiveData()
        saveProductsApiResponse()
    }

    fun callSaveProductsMethod(token: String, body: String) {
        repository?.saveActThreeProducts(token, body)
    }

    private fun saveProductsApiResponse() {
        saveProductsModel = repository?.getResponse()
        saveProductsMediator?.addSource(
            saveProductsModel!!
        ) {
            printValue("Act Three Save Products View Model 42 Lines")
        }
    }

}
