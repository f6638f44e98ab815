/*
 * Holds the forgot-password response for the UI: at construction it wires the repository's
 * response LiveData into a mediator, and callForgotMethod forwards a prepared okhttp RequestBody
 * carrying the email.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.registration.ForgotPasswordModel
import com.galnotec.letsgoshopping.respository.ForgotPasswordRepo
import com.galnotec.letsgoshopping.utils.printValue

import okhttp3.RequestBody

//Forgot password view model
class ForgotPasswordViewModel (application: Application) : AndroidViewModel(application){

    var repository: ForgotPasswordRepo? = ForgotPasswordRepo(application)
    var forgotModel: LiveData<ForgotPasswordModel>? = null

    //Mediator Live Data
    var forgotMediator: MediatorLiveData<ForgotPasswordModel>? = MediatorLiveData()

    init {
        forgotApiResponse()
    }

    fun callForgotMethod(email: RequestBody) {
        repository?.forgotPassword(email)
    }

    /**
     * The !! requires getResponse() to yield a non-null LiveData; if repository were null or
     * returned null, constructing the view model would throw.
     */
    private fun forgotApiResponse() {
        forgotModel = repository?.getResponse()
        forgotMediator?.addSource(forgotModel!!) {
            printValue("Forgot Password View Model 42 Lines")
        }
    }

}
