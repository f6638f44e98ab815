/*
 * Holds the quest-points response for the UI: construction links the repository's response
 * LiveData to a mediator, and callGetPointsMethod asks the repository to fetch points for a token.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.GetPointsModel
import com.galnotec.letsgoshopping.respository.GetPointsRepo
import com.galnotec.letsgoshopping.utils.printValue

//Get Quest Points View Model
class GetPointsViewModel(application: Application) : AndroidViewModel(application) {

    var repository: GetPointsRepo? = GetPointsRepo(application)
    var pointsModel: LiveData<GetPointsModel>? = null

    //Mediator Live Data
    var pointsMediator: MediatorLiveData<GetPointsModel>? = MediatorLiveData()

    init {
        pointsApiResponse()
    }

    fun callGetPointsMethod(token: String) {
        repository?.getQuestPoints(token)
    }

    private fun pointsApiResponse() {
        pointsModel = repository?.getResponse()
        // Each value emitted by pointsModel while pointsMediator is observed only triggers this
        // log line; pointsMediator's own value is left unset here.
        pointsMediator?.addSource(pointsModel!!) {
            printValue("Get Quest Points Two View Model 42 Lines")
        }
    }

}
