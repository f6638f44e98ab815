/*
 * Requests Act One values through ActOneValuesRepo. callValuesMethod starts a call, and the reply
 * is read from actOneValuesModel, the LiveData taken once from the repository in init and attached
 * to actOneValuesMediator.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.ActOneValuesModel
import com.galnotec.letsgoshopping.respository.ActOneValuesRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActOneValuesViewModel(application: Application) : AndroidViewModel(application) {

    var actOneValuesMediator: MediatorLiveData<ActOneValuesModel>? = null
     var actOneValuesModel: LiveData<ActOneValuesModel>? = null
     var repository: ActOneValuesRepo? = null

    init {
        repository = ActOneValuesRepo(application)
        actOneValuesMediator = MediatorLiveData()
        valuesApiResponse()
    }

    /**
     * Does nothing if repository has been set to null; otherwise the token and body are passed to
     * the repository unchanged.
     */
    fun callValuesMethod(token: String, body: String) {
        repository?.actOneValues(token, body)
    }

    private fun valuesApiResponse() {
        actOneValuesModel = repository?.getResponse()
        actOneValuesMediator?.addSource(
            actOneValuesModel!!
        ) {
            printValue("Act One Values View Model 42 Lines")
        }
    }

}
