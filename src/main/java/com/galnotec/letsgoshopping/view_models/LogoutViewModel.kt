/*
 * Wires a logout request to observable state: the repository, built with the application, exposes
 * a LiveData of LogoutModel that init adds as a source of logoutMediator, and callLogoutMethod
 * starts the request with a token.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.profile.LogoutModel
import com.galnotec.letsgoshopping.respository.LogoutRepo
import com.galnotec.letsgoshopping.utils.printValue

class LogoutViewModel(application: Application) : AndroidViewModel(application) {

    var repository: LogoutRepo? = LogoutRepo(application)
    var logoutModel: LiveData<LogoutModel>? = null
    var logoutMediator: MediatorLiveData<LogoutModel>? = MediatorLiveData()


    init {
        // Runs after the field initializers above, so repository is already set when the source is
        // added.
        logoutApiResponse()
    }


    fun callLogoutMethod(token: String) {
        repository?.userLogout(token)
    }


    private fun logoutApiResponse() {
        logoutModel = repository?.getResponse()
        logoutMediator?.addSource(logoutModel!!) {
            "Logout View Model 42 Lines".printValue()
        }
    }


}
