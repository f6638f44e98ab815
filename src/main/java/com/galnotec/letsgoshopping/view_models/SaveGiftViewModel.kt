/*
 * Passes gift saves to SaveGiftRepo and exposes its response: init builds the repository and links
 * the LiveData from getResponse into a mediator, and callSaveGiftMethod forwards the token and
 * body.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.SaveGiftModel
import com.galnotec.letsgoshopping.respository.SaveGiftRepo
import com.galnotec.letsgoshopping.utils.printValue

class SaveGiftViewModel(application: Application) : AndroidViewModel(application) {

    var repository:SaveGiftRepo? = null
    var saveGiftPModel: LiveData<SaveGiftModel>? = null
    var saveGiftMediator: MediatorLiveData<SaveGiftModel>? = null

    /**
     * The repository must exist before getResponse is read, and the mediator must exist before
     * addSource is called.
     */
    init {
        repository = SaveGiftRepo(application)
        saveGiftMediator = MediatorLiveData()
        saveGiftApiResponse()
    }

    fun callSaveGiftMethod(token:String,body:String) {
        repository?.saveDailyGift(token,body)
    }

    private fun saveGiftApiResponse() {
        saveGiftPModel = repository?.getResponse()
        // This throws if getResponse returned null. The source is observed only while the mediator
        // has active observers.
        saveGiftMediator?.addSource(saveGiftPModel!!) {
            printValue("Save Gift View Model 42 Lines")
        }
    }
}
