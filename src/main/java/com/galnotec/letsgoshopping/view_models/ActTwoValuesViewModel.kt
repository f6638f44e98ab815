/*
 * Keeps an ActTwoValuesRepo together with the LiveData it returns from getResponse, and attaches
 * that LiveData to a mediator when the view model is built. callValuesMethod passes the token and
 * body straight through to actTwoValues.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.ActTwoValuesModel
import com.galnotec.letsgoshopping.respository.ActTwoValuesRepo
import com.galnotec.letsgoshopping.utils.printValue

class ActTwoValuesViewModel (application: Application): AndroidViewModel(application){
    var repository: ActTwoValuesRepo? = ActTwoValuesRepo(application)
    var actTwoValuesModel: LiveData<ActTwoValuesModel>? = null
    var actTwoValuesMediator: MediatorLiveData<ActTwoValuesModel>? = MediatorLiveData()

    init {
        valuesApiResponse()
    }


    fun callValuesMethod(token: String, body: String){

        repository?.actTwoValues(token, body)
    }


    private fun valuesApiResponse(){

        repository?.getResponse().also {
            actTwoValuesModel = it
            // The callback only prints a log line, and MediatorLiveData invokes it only while
            // actTwoValuesMediator has an active observer.
            actTwoValuesMediator?.addSource(actTwoValuesModel!!){

                printValue("Act Two Values View Model 42 Lines")
            }
        }

    }

}
