/*
 * Follows the same pattern for MegaHintAct2Repo: init adds the repository's MegaHintAct2Model
 * LiveData as a source of megaHintMediator, and callMegaHintMethod sends a token and body through
 * useMegaAct2Hint.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.MegaHintAct2Model
import com.galnotec.letsgoshopping.respository.MegaHintAct2Repo
import com.galnotec.letsgoshopping.utils.printValue

class MegaHintAct2ViewModel(application: Application) : AndroidViewModel(application) {

    var repository: MegaHintAct2Repo? = MegaHintAct2Repo(application)
    var megaHintModel: LiveData<MegaHintAct2Model>? = null
    var megaHintMediator: MediatorLiveData<MegaHintAct2Model>? = MediatorLiveData()


    init {
        megaHintApiResponse()
    }

    fun callMegaHintMethod(token: String, body: String) {
        repository?.useMegaAct2Hint(token, body)
    }

    private fun megaHintApiResponse() {
        megaHintModel = repository?.getResponse()
        // The !! throws during construction if getResponse yields null; the callback only calls
        // printValue on a fixed label, and it runs only while the mediator has an active observer.
        megaHintMediator?.addSource(megaHintModel!!) {
            "Mega Hint 2 View Model 42 Lines".printValue()
        }
    }

}
