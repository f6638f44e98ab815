/*
 * Connects a PlayerCircleRepo to LiveData for the UI. The init block builds the repository and the
 * mediator, then exposes the repository's response in two ways: directly as pCircleModel, and as
 * pCircleMediator's only source. callPlayerCircleMethod passes a request on to the repository.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.galnotec.letsgoshopping.models.PlayerCircleModel
import com.galnotec.letsgoshopping.respository.PlayerCircleRepo
import com.galnotec.letsgoshopping.utils.printValue

class PlayerCircleViewModel(application: Application): AndroidViewModel(application) {
    var repository: PlayerCircleRepo? = null
    var pCircleModel: LiveData<PlayerCircleModel>? = null
    var pCircleMediator: MediatorLiveData<PlayerCircleModel>? = null

    /**
     * Order matters here. The repository must exist before playerCircleApiResponse reads its
     * response, and the mediator must exist before addSource is called on it.
     */
    init {
        repository = PlayerCircleRepo(application)
        pCircleMediator = MediatorLiveData()
        playerCircleApiResponse()
    }
    fun callPlayerCircleMethod(token:String ,body: String, requestUrl: String) {
        repository?.getPlayersCircle(token, body, requestUrl)
    }
    private fun playerCircleApiResponse(){
        pCircleModel = repository?.response
        pCircleMediator?.addSource(pCircleModel!!, object : Observer<PlayerCircleModel> {
            override fun onChanged(t: PlayerCircleModel?) {
                printValue("Player Circle View Model 42 Lines")
            }
        })
    }
}
