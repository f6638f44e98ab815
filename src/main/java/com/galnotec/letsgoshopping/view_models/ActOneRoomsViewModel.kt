/*
 * Requests Act One rooms through ActOneRoomsRepo and exposes the repository's response LiveData.
 * Init builds the repository, then the mediator, and then attaches the response to the mediator as
 * its source.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.ActOneRoomsModel
import com.galnotec.letsgoshopping.respository.ActOneRoomsRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActOneRoomsViewModel(application: Application) : AndroidViewModel(application) {

    var actOneRoomMediator: MediatorLiveData<ActOneRoomsModel>? = null
     var actOneRoomsModel: LiveData<ActOneRoomsModel>? = null
     var repository: ActOneRoomsRepo? = null

    init {
        repository = ActOneRoomsRepo(application)
        actOneRoomMediator = MediatorLiveData()
        roomsApiResponse()
    }

    fun callRoomsMethod(token: String, body: String) {
        repository?.actOneRooms(token, body)
    }

    private fun roomsApiResponse() {
        // The !! throws during construction if getResponse returns null, so the repository must
        // hand back its LiveData before any request has been sent.
        actOneRoomsModel = repository?.getResponse()
        actOneRoomMediator?.addSource(
            actOneRoomsModel!!
        ) {
            printValue("Act One Rooms View Model 42 Lines")
        }
    }

}
