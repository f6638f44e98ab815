/*
 * Connects a ProfileRepo to LiveData. The init block creates the repository and the mediator, then
 * takes the repository's getResponse() as profileModel and adds it as the mediator's only source.
 * callProfileMethod passes the token and the device token on to userProfile.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.galnotec.letsgoshopping.models.profile.ProfileModel
import com.galnotec.letsgoshopping.respository.ProfileRepo
import com.galnotec.letsgoshopping.utils.printValue

class ProfileViewModel(application: Application):AndroidViewModel(application) {
    var repository: ProfileRepo? = null
    var profileModel: LiveData<ProfileModel>? = null
    var profileMediator:MediatorLiveData<ProfileModel>? = null
    init {
        repository = ProfileRepo(application)
        profileMediator = MediatorLiveData()
        profileApiResponse()
    }

    fun callProfileMethod(token: String, deviceToken: String) {
        repository?.userProfile(token, deviceToken)
    }

    private fun profileApiResponse(){
        profileModel = repository?.getResponse()
        // MediatorLiveData observes this source only while the mediator itself has active
        // observers. The callback runs only then, and it ignores the value it receives.
        profileMediator?.addSource(profileModel!!, object: Observer<ProfileModel>{
            override fun onChanged(t: ProfileModel?) {
                printValue("Profile View Model 42 Lines")
            }

        })
    }
}
