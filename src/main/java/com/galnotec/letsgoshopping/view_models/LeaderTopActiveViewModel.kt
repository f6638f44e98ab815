/*
 * Backs the top-active leaderboard with LeaderWeeklyRepo: callLeaderWeeklyMethod forwards a token
 * and body to getLeaderBoardWeekly. Results are read from leaderModel, which init takes from the
 * repository and adds to leaderMediator.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.galnotec.letsgoshopping.models.LeaderWeeklyModel
import com.galnotec.letsgoshopping.respository.LeaderWeeklyRepo
import com.galnotec.letsgoshopping.utils.printValue

class LeaderTopActiveViewModel(application: Application): AndroidViewModel(application) {

    var leaderModel: LiveData<LeaderWeeklyModel>? = null
    var repository: LeaderWeeklyRepo? = null
    var leaderMediator: MediatorLiveData<LeaderWeeklyModel>? = null

    init {
        repository = LeaderWeeklyRepo(application)
        leaderMediator = MediatorLiveData()
        leaderWeeklyApiResponse()
    }

    fun callLeaderWeeklyMethod(token: String, body: String) {
        // Returns nothing, and if repository were set to null the safe call would skip the request
        // silently, leaving leaderModel unchanged.
        repository?.getLeaderBoardWeekly(token, body)
    }

    private fun leaderWeeklyApiResponse() {
        leaderModel = repository?.getResponse()
        leaderMediator?.let {
            it.addSource(leaderModel!!, Observer {
                printValue("LeaderBoard Weekly View Model 42 Lines")
            })
        }
    }
}
