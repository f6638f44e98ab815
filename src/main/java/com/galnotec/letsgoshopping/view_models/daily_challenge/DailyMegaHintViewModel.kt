/*
 * Exposes the mega hint repository to the UI. Construction links the repository's response
 * LiveData into a MediatorLiveData, and callDailyMegaHintMethod hands a token and body to
 * useDailyMegaHint.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailyMegaHintModel
import com.galnotec.letsgoshopping.respository.daily_challenge.DailyMegaHintRepo
import com.galnotec.letsgoshopping.utils.printValue

class DailyMegaHintViewModel(application: Application) : AndroidViewModel(application) {

    var repository: DailyMegaHintRepo? = DailyMegaHintRepo(application)

    var dailyMegaHintModel: LiveData<DailyMegaHintModel>? = null
    var dailyMegaHintMediator: MediatorLiveData<DailyMegaHintModel>? = null

    fun callDailyMegaHintMethod(token: String, body: String){
        repository?.useDailyMegaHint(token, body)
    }

    init {
        dailyMegaHintMediator = MediatorLiveData()
        dailyMegaHintApiResponse()
    }


    private fun dailyMegaHintApiResponse() {
        dailyMegaHintModel = repository?.getResponse()
        // The mediator observes this source only while it has an active observer of its own. Each
        // change then reaches the lambda, which passes a fixed text to printValue and leaves the
        // mediator's own value untouched.
        dailyMegaHintMediator?.addSource(dailyMegaHintModel!!) {
            printValue("Daily Mega Hint View Model 42 Lines")
        }
    }
}
