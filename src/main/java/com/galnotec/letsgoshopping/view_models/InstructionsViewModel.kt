/*
 * Forwards instruction requests, a token and a body string, to InstructionsRepo and exposes the
 * repository's response LiveData as instructionsModel. init builds the repository and the mediator
 * first, then links the response to instructionsMediator.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.galnotec.letsgoshopping.models.InstructionsModel
import com.galnotec.letsgoshopping.respository.InstructionsRepo
import com.galnotec.letsgoshopping.utils.printValue

class InstructionsViewModel(application: Application): AndroidViewModel(application) {

    var instructionsModel: LiveData<InstructionsModel>? = null
    var repository: InstructionsRepo? = null
    var instructionsMediator: MediatorLiveData<InstructionsModel>? = null

    init {
        repository = InstructionsRepo(application)
        instructionsMediator = MediatorLiveData()
        instructionsApiResponse()
    }

    fun callInstructionsMethod(token: String, body: String) {
        repository?.getInstructions(token, body)
    }

    private fun instructionsApiResponse() {
        instructionsModel = repository?.getResponse()
        instructionsMediator?.let {
            // The !! throws if getResponse returned null, which makes constructing the view model
            // fail. The observer only logs each emission.
            it.addSource(instructionsModel!!, Observer {
                printValue("Instructions View Model 42 Lines")
            })
        }
    }
}
