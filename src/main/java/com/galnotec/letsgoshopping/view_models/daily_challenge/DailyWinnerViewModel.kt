/*
 * Fetches daily winners through DailyWinnersRepo. callDailyWinnersMethod needs only a token, and
 * the response LiveData from getResponse is attached once, in init, as a source of
 * dailyWinnersModelMediator.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailyWinnersModel
import com.galnotec.letsgoshopping.respository.daily_challenge.DailyWinnersRepo
import com.galnotec.letsgoshopping.utils.printValue

class DailyWinnerViewModel(application: Application) : AndroidViewModel(application) {

    var repository: DailyWinnersRepo? = DailyWinnersRepo(application)

    var dailyWinnersModel: LiveData<DailyWinnersModel>? = null
    var dailyWinnersModelMediator: MediatorLiveData<DailyWinnersModel>? = null

    fun callDailyWinnersMethod(token: String){
        repository?.getDailyWinners(token)
    }

    /**
     * Declared after the fields so their null initializers run first. Placed above them, those
     * initializers would reset dailyWinnersModel after dailyWinnersApiResponse had set it.
     */
    init {
        dailyWinnersModelMediator = MediatorLiveData()
        dailyWinnersApiResponse()
    }


    private fun dailyWinnersApiResponse() {
        dailyWinnersModel = repository?.getResponse()
        dailyWinnersModelMediator?.addSource(dailyWinnersModel!!) {
            printValue("Get Daily Winners View Model 42 Lines")
        }
    }
}
