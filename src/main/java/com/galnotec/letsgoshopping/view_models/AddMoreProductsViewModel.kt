/*
 * Builds an AddMoreProductsRepo, takes its getResponse LiveData once in init and adds it to
 * addProductsMediator. callAddMoreProductsMethod then forwards the token and body to
 * addMoreProducts.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.AddMoreProductsModel
import com.galnotec.letsgoshopping.respository.AddMoreProductsRepo
import com.galnotec.letsgoshopping.utils.printValue

class AddMoreProductsViewModel (application: Application): AndroidViewModel(application){
    var repository: AddMoreProductsRepo? = AddMoreProductsRepo(application)
    var addProductsModel: LiveData<AddMoreProductsModel>? = null
    var addProductsMediator: MediatorLiveData<AddMoreProductsModel>? = MediatorLiveData()

    /**
     * Kotlin runs initializers in declaration order, so repository and addProductsMediator are
     * already assigned before this block calls addProductsApiResponse.
     */
    init {
        addProductsApiResponse()
    }


    fun callAddMoreProductsMethod(token: String, body: String){

        repository?.addMoreProducts(token, body)
    }


    private fun addProductsApiResponse(){

        repository?.getResponse().also {
            addProductsModel = it
            addProductsMediator?.addSource(addProductsModel!!){

                printValue("Add More Products View Model 42 Lines")
            }
        }

    }

}
