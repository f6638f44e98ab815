/*
 * Same pattern for profile updates: init creates UpdateProfileRepo and feeds the LiveData from its
 * getResponse into updatePMediator, and callUpdateProfileMethod forwards the token and body to
 * updateProfile.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.profile.UpdateProfileModel
import com.galnotec.letsgoshopping.respository.UpdateProfileRepo
import com.galnotec.letsgoshopping.utils.printValue

class UpdateProfileViewModel (application: Application): AndroidViewModel(application){
    var repository:UpdateProfileRepo? = null
    var updatePModel: LiveData<UpdateProfileModel>? = null
    var updatePMediator: MediatorLiveData<UpdateProfileModel>? = null

    /**
     * updateProfileApiResponse reads both repository and updatePMediator, so both are set before
     * it runs.
     */
    init {
        repository = UpdateProfileRepo(application)
        updatePMediator = MediatorLiveData()
        updateProfileApiResponse()
    }

    fun callUpdateProfileMethod(token:String,body:String) {
        repository?.updateProfile(token,body)
    }

    private fun updateProfileApiResponse() {
        updatePModel = repository?.getResponse()
        // The observer only logs and never sets updatePMediator's value. A null getResponse result
        // throws here.
        updatePMediator?.addSource(updatePModel!!) {
            printValue("Update Profile View Model 42 Lines")
        }
    }
}
