/*
 * Keeps the instructions repository behind an AndroidViewModel. callDailyInstructionsMethod passes
 * a token and body to getDailyInstructions and ignores any return value, and the init block links
 * the repository's response LiveData to a MediatorLiveData.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailyInstructionsModel
import com.galnotec.letsgoshopping.respository.daily_challenge.DailyInstructionsRepo
import com.galnotec.letsgoshopping.utils.printValue

class DailyInstructionsViewModel(application: Application) : AndroidViewModel(application) {
    var repository: DailyInstructionsRepo? = DailyInstructionsRepo(application)

    var dailyInstructionsModel: LiveData<DailyInstructionsModel>? = null
    var dailyInstructionsMediator: MediatorLiveData<DailyInstructionsModel>? = null

    fun callDailyInstructionsMethod(token: String, body: String) {
        repository?.getDailyInstructions(token, body)
    }

    /**
     * The mediator has to exist before instructionsApiResponse runs, because the safe call on
     * addSource would otherwise skip registration silently.
     */
    init {
        dailyInstructionsMediator = MediatorLiveData()
        instructionsApiResponse()
    }


    private fun instructionsApiResponse() {
        dailyInstructionsModel = repository?.getResponse()
        // The !! throws a NullPointerException during construction if repository or its
        // getResponse result is null.
        dailyInstructionsMediator?.addSource(dailyInstructionsModel!!) {
            printValue("Daily Instructions View Model 42 Lines")
        }
    }
}
