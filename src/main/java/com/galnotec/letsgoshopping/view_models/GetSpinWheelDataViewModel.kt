/*
 * Holds the spin-wheel details response for the UI: construction links the repository's response
 * LiveData to a mediator, and callGetSpinDetailsMethod asks the repository to load details for a
 * token.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.GetSpinWheelModel
import com.galnotec.letsgoshopping.respository.GetSpinWheelRepo
import com.galnotec.letsgoshopping.utils.printValue

//Get Spin Wheel Details View Model
class GetSpinWheelDataViewModel(application: Application) : AndroidViewModel(application) {

    var repository: GetSpinWheelRepo? = GetSpinWheelRepo(application)
    var spinModel: LiveData<GetSpinWheelModel>? = null

    //Mediator Live Data
    var spinMediator: MediatorLiveData<GetSpinWheelModel>? = MediatorLiveData()

    init {
        spinApiResponse()
    }

    fun callGetSpinDetailsMethod(token: String) {
        repository?.getSpinWheelDetails(token)
    }

    /**
     * Called once from init, so spinModel stays fixed to whatever LiveData the repository returned
     * at construction; assigning a different repository later does not change it.
     */
    private fun spinApiResponse() {
        spinModel = repository?.getResponse()
        spinMediator?.addSource(spinModel!!) {
            printValue("Get Spin Wheel Details Two View Model 42 Lines")
        }
    }

}
