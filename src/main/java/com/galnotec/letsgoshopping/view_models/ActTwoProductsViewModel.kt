/*
 * Exposes the response LiveData of an ActTwoProductsRepo, which is linked into a mediator at
 * construction. callProductsMethod passes a token and body to the repository and returns nothing,
 * so any outcome can only be read from those LiveData fields.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.ActTwoProductsModel
import com.galnotec.letsgoshopping.respository.ActTwoProductsRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActTwoProductsViewModel (application: Application): AndroidViewModel(application){
    var repository: ActTwoProductsRepo? = ActTwoProductsRepo(application)
    var actTwoProductsModel: LiveData<ActTwoProductsModel>? = null
    var actTwoProductsMediator: MediatorLiveData<ActTwoProductsModel>? = MediatorLiveData()

    /**
     * Runs after the property initializers above, so repository and the mediator already exist
     * when the response is wired.
     */
    init {
        productsApiResponse()
    }


    fun callProductsMethod(token: String, body: String){

        repository?.actTwoProducts(token, body)
    }


    private fun productsApiResponse(){

        repository?.getResponse().also {
            actTwoProductsModel = it
            actTwoProductsMediator?.addSource(actTwoProductsModel!!){

                printValue("Act Two Products View Model 42 Lines")
            }
        }

    }

}
