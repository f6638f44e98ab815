/*
 * Gives screens the daily-challenges response. The repository is created with the ViewModel, init
 * captures its response LiveData in dailyChallengesModel, and callGetDailyChallengesMethod only
 * forwards the token and returns nothing.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.GetChallengesModel
import com.galnotec.letsgoshopping.respository.daily_challenge.GetChallengesRepo
import com.galnotec.letsgoshopping.utils.printValue

class GetChallengesViewModel(application: Application) : AndroidViewModel(application) {

    var repository: GetChallengesRepo? = GetChallengesRepo(application)

    var dailyChallengesModel: LiveData<GetChallengesModel>? = null
    var dailyChallengesMediator: MediatorLiveData<GetChallengesModel>? = null

    fun callGetDailyChallengesMethod(token: String){
        repository?.getDailyChallenges(token)
    }

    /**
     * Kotlin runs property initialisers and init blocks in source order. This block must therefore
     * stay below the declarations: moved above them, repository would still be null and the "=
     * null" initialiser would then erase dailyChallengesModel.
     */
    init {
        dailyChallengesMediator = MediatorLiveData()
        dailyChallengesApiResponse()
    }


    private fun dailyChallengesApiResponse() {
        dailyChallengesModel = repository?.getResponse()
        dailyChallengesMediator?.addSource(dailyChallengesModel!!) {
            printValue("Get Daily Challenges View Model 42 Lines")
        }
    }
}
