/*
 * Fetches the pot winner through WeeklyPotRepo: init creates the repository and attaches the
 * LiveData from its getResponse to potWinnerMediator, and callPotWinnerMethod forwards the token,
 * pot type and body to getPotWinner.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.WeeklyPotModel
import com.galnotec.letsgoshopping.respository.WeeklyPotRepo
import com.galnotec.letsgoshopping.utils.printValue

class WeeklyPotViewModel(application: Application) : AndroidViewModel(application) {

    var repository:WeeklyPotRepo? = null
    var potWinnerModel: LiveData<WeeklyPotModel>? = null
    var potWinnerMediator: MediatorLiveData<WeeklyPotModel>? = null

    /**
     * repository and potWinnerMediator are set before potWinnerApiResponse runs, because it reads
     * both.
     */
    init {
        repository = WeeklyPotRepo(application)
        potWinnerMediator = MediatorLiveData()
        potWinnerApiResponse()
    }

    fun callPotWinnerMethod(token:String,potType:String,body:String) {
        repository?.getPotWinner(token,potType,body)
    }

    private fun potWinnerApiResponse() {
        potWinnerModel = repository?.getResponse()
        // The source is observed only while potWinnerMediator has an active observer. The observer
        // logs and never sets the mediator's value.
        potWinnerMediator?.addSource(potWinnerModel!!) {
            printValue("Weekly Pot Winner View Model 42 Lines")
        }
    }
}
