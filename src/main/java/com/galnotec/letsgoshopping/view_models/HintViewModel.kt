/*
 * Backs hint requests with HintRepo: callHintMethod forwards the token and body, and the response
 * arrives through hintModel, which init takes once from the repository and adds as a source of
 * hintMediator.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.galnotec.letsgoshopping.models.HintModel
import com.galnotec.letsgoshopping.respository.HintRepo
import com.galnotec.letsgoshopping.utils.printValue

class HintViewModel(application: Application): AndroidViewModel(application) {

    var hintModel: LiveData<HintModel>? = null
    var repository: HintRepo? = null
    var hintMediator: MediatorLiveData<HintModel>? = null

    init {
        repository = HintRepo(application)
        hintMediator = MediatorLiveData()
        hintApiResponse()
    }

    fun callHintMethod(token: String, body: String) {
        repository?.useHint(token, body)
    }

    private fun hintApiResponse() {
        // Read only in init, and callHintMethod never refreshes this reference, so observers see
        // results only through the LiveData object obtained here.
        hintModel = repository?.getResponse()
        hintMediator?.let {
            it.addSource(hintModel!!, Observer {
                printValue("Hint View Model 42 Lines")
            })
        }
    }
}
