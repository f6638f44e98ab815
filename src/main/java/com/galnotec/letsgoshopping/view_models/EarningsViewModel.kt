/*
 * Exposes the earnings response to the UI: construction links the repository's response LiveData
 * to a mediator, and callEarningsMethod asks the repository to fetch earnings for a token and
 * account number.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.EarningsModel
import com.galnotec.letsgoshopping.respository.EarningsRepo
import com.galnotec.letsgoshopping.utils.printValue

class EarningsViewModel(application: Application) : AndroidViewModel(application) {

    var repository: EarningsRepo? = EarningsRepo(application)
    var earningModel: LiveData<EarningsModel>? = null

    //Mediator Live Data
    var earningMediator: MediatorLiveData<EarningsModel>? = MediatorLiveData()

    /**
     * Runs after repository and earningMediator are initialised, since property initialisers and
     * init blocks execute in declaration order.
     */
    init {
        earningApiResponse()
    }

    fun callEarningsMethod(token: String, actNumber: String) {
        repository?.getUserEarnings(token, actNumber)
    }

    private fun earningApiResponse() {
        earningModel = repository?.getResponse()
        earningMediator?.addSource(earningModel!!) {
            printValue("Get Earnings Model Two View Model 42 Lines")
        }
    }
}
