/*
 * Forwards top-earner leaderboard requests, a token and a body, to
 * LeaderTopEarnersRepo.getLeaderBoardTop and exposes the response as leaderTopModel. init creates
 * the repository, then the mediator, then links them, since leaderTopApiResponse needs both to be
 * set.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.galnotec.letsgoshopping.models.LeaderTopEarnersModel
import com.galnotec.letsgoshopping.respository.LeaderTopEarnersRepo
import com.galnotec.letsgoshopping.utils.printValue

class LeaderTopEarnersViewModel(application: Application): AndroidViewModel(application) {

    var leaderTopModel: LiveData<LeaderTopEarnersModel>? = null
    var repository: LeaderTopEarnersRepo? = null
    var leaderMediator: MediatorLiveData<LeaderTopEarnersModel>? = null

    init {
        repository = LeaderTopEarnersRepo(application)
        leaderMediator = MediatorLiveData()
        leaderTopApiResponse()
    }

    fun callLeaderTopMethod(token: String, body: String) {
        repository?.getLeaderBoardTop(token, body)
    }

    private fun leaderTopApiResponse() {
        leaderTopModel = repository?.getResponse()
        leaderMediator?.let {
            // MediatorLiveData throws if the same LiveData is added again with a different
            // observer, so this registration must happen only once, as it does from init.
            it.addSource(leaderTopModel!!, Observer {
                printValue("Leader Board Top View Model 42 Lines")
            })
        }
    }
}
