/*
 * Ties MegaHintRepo to observable state: init adds the repository's MegaHintModel LiveData as a
 * source of megaHintMediator, and callMegaHintMethod forwards a token and body to useMegaHint and
 * returns nothing, so callers read results through the LiveData fields.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.MegaHintModel
import com.galnotec.letsgoshopping.respository.MegaHintRepo
import com.galnotec.letsgoshopping.utils.printValue

class MegaHintViewModel(application: Application) : AndroidViewModel(application) {

    var repository: MegaHintRepo? = MegaHintRepo(application)
    var megaHintModel: LiveData<MegaHintModel>? = null
    var megaHintMediator: MediatorLiveData<MegaHintModel>? = MediatorLiveData()


    init {
        megaHintApiResponse()
    }

    /**
     * Can be called more than once; every call goes to the same repository, whose LiveData was
     * added to the mediator only once, in init.
     */
    fun callMegaHintMethod(token: String, body: String) {
        repository?.useMegaHint(token, body)
    }

    private fun megaHintApiResponse() {
        megaHintModel = repository?.getResponse()
        megaHintMediator?.addSource(megaHintModel!!) {
            "Mega Hint View Model 42 Lines".printValue()
        }
    }

}
