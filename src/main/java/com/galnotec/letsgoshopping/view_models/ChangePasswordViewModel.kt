/*
 * Links the getResponse LiveData of ChangePasswordRepo into changePMediator when constructed.
 * callChangePasswordMethod sends the token and body to changePassword and returns nothing, so
 * results can only be read from the LiveData fields.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.profile.ChangePasswordModel
import com.galnotec.letsgoshopping.respository.ChangePasswordRepo
import com.galnotec.letsgoshopping.utils.printValue

class ChangePasswordViewModel (application: Application): AndroidViewModel(application){
    var repository: ChangePasswordRepo? = ChangePasswordRepo(application)
    var changePModel: LiveData<ChangePasswordModel>? = null
    var changePMediator: MediatorLiveData<ChangePasswordModel>? = MediatorLiveData()

    /**
     * Must follow the property initializers above, which Kotlin guarantees by declaration order.
     */
    init {
        changePasswordApiResponse()
    }


    fun callChangePasswordMethod(token: String, body: String){

        repository?.changePassword(token, body)
    }


    private fun changePasswordApiResponse(){

        repository?.getResponse().also {
            changePModel = it
            // The callback only logs, and it runs only while changePMediator is actively observed.
            changePMediator?.addSource(changePModel!!){

                printValue("Change Password View Model 42 Lines")
            }
        }

    }

}
