/*
 * Requests Act Three values through ActThreeValuesRepo and exposes the reply as
 * actThreeValuesModel. actThreeValuesMediator observes that LiveData, and its callback only calls
 * printValue.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.ActThreeValuesModel
import com.galnotec.letsgoshopping.respository.ActThreeValuesRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActThreeValuesViewModel(application: Application) : AndroidViewModel(application) {

    var actThreeValuesMediator: MediatorLiveData<ActThreeValuesModel>? = null
     var actThreeValuesModel: LiveData<ActThreeValuesModel>? = null
     var repository: ActThreeValuesRepo? = null

    init {
        repository = ActThreeValuesRepo(application)
        actThreeValuesMediator = MediatorLiveData()
        valuesApiResponse()
    }

    fun callValuesMethod(token: String, body: String) {
        repository?.actThreeValues(token, body)
    }

    private fun valuesApiResponse() {
        actThreeValuesModel = repository?.getResponse()
        // addSource needs a non-null LiveData, so the !! throws during construction if getResponse
        // yields null. Adding the same source again with a different observer would also throw, so
        // this runs only once, from init.
        actThreeValuesMediator?.addSource(
            actThreeValuesModel!!
        ) {
            printValue("Act Three Values View Model 42 Lines")
        }
    }

}
