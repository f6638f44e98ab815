/*
 * Exposes the extra-time response to the UI: the init step ties the repository's response LiveData
 * to a mediator, and callTimeMethod forwards a token and body to the repository.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.ExtraTimeModel
import com.galnotec.letsgoshopping.respository.ExtraTimeRepo
import com.galnotec.letsgoshopping.utils.printValue

//Extra Time View Model
class ExtraTimeViewModel (application: Application) : AndroidViewModel(application) {

    var repository: ExtraTimeRepo? = ExtraTimeRepo(application)
    var timeModel: LiveData<ExtraTimeModel>? = null

    //Mediator Live Data
    var timeMediator: MediatorLiveData<ExtraTimeModel>? = MediatorLiveData()

    init {
        timeApiResponse()
    }

    fun callTimeMethod(token: String, body: String) {
        repository?.useExtraTime(token,body)
    }

    /**
     * addSource observes timeModel only while timeMediator has active observers; the callback just
     * logs, so the mediator's own value is not set here.
     */
    private fun timeApiResponse() {
        timeModel = repository?.getResponse()
        timeMediator?.addSource(timeModel!!) {
            printValue("Extra Time View Model 42 Lines")
        }
    }

}
