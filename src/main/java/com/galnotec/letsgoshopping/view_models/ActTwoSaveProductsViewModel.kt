/*
 * Creates an ActTwoProductSaveRepo and keeps the LiveData from its getResponse, which is also
 * registered as a source of saveProductsMediator. callSaveProductsMethod hands the token and body
 * to the repository.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.ActTwoProductSaveModel
import com.galnotec.letsgoshopping.respository.ActTwoProductSaveRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActTwoSaveProductsViewModel (application: Application): AndroidViewModel(application){
    var repository: ActTwoProductSaveRepo? = ActTwoProductSaveRepo(application)
    var saveProductsModel: LiveData<ActTwoProductSaveModel>? = null
    var saveProductsMediator: MediatorLiveData<ActTwoProductSaveModel>? = MediatorLiveData()

    init {
        saveProductsApiResponse()
    }


    fun callSaveProductsMethod(token: String, body: String){

        repository?.saveActTwoProducts(token, body)
    }


    private fun saveProductsApiResponse(){

        // When repository is null the safe call gives null, but also still runs its block, so the
        // !! below throws inside the constructor.
        repository?.getResponse().also {
            saveProductsModel = it
            saveProductsMediator?.addSource(saveProductsModel!!){

                printValue("Act Two Save Products View Model 42 Lines")
            }
        }

    }

}
