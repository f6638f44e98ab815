/*
 * Wraps the hint repository in an AndroidViewModel. On creation it takes the repository's response
 * LiveData and registers it as a source of a MediatorLiveData whose callback only calls
 * printValue. callDailyHintMethod forwards a token and body to useDailyHint.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailyHintModel
import com.galnotec.letsgoshopping.respository.daily_challenge.DailyHintRepo
import com.galnotec.letsgoshopping.utils.printValue

class DailyHintViewModel(application: Application) : AndroidViewModel(application) {

    var repository: DailyHintRepo? = DailyHintRepo(application)

    var dailyHintModel: LiveData<DailyHintModel>? = null
    var dailyHintMediator: MediatorLiveData<DailyHintModel>? = null

    fun callDailyHintMethod(token: String, body: String){
        repository?.useDailyHint(token, body)
    }

    /**
     * This runs after the property initializers above, so repository already exists and the null
     * assignments cannot overwrite what dailyHintApiResponse sets.
     */
    init {
        dailyHintMediator = MediatorLiveData()
        dailyHintApiResponse()
    }


    private fun dailyHintApiResponse() {
        dailyHintModel = repository?.getResponse()
        dailyHintMediator?.addSource(dailyHintModel!!) {
            printValue("Daily Hint View Model 42 Lines")
        }
    }
}
