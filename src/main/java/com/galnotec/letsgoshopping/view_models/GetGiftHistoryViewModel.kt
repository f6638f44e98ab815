/*
 * Holds the gift-history response for the UI: construction ties the repository's response LiveData
 * to a mediator, and callGetGiftHistoryMethod asks the repository to load history for a token.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.GiftHistoryModel
import com.galnotec.letsgoshopping.respository.GiftHistoryRepo
import com.galnotec.letsgoshopping.utils.printValue

//Get Gift History View Model
class GetGiftHistoryViewModel(application: Application) : AndroidViewModel(application) {

    var repository: GiftHistoryRepo? = GiftHistoryRepo(application)
    var historyModel: LiveData<GiftHistoryModel>? = null

    //Mediator Live Data
    var historyMediator: MediatorLiveData<GiftHistoryModel>? = MediatorLiveData()

    /**
     * Must stay below the repository and historyMediator declarations; if moved above, both would
     * still be null when giftHistoryApiResponse runs.
     */
    init {
        giftHistoryApiResponse()
    }

    fun callGetGiftHistoryMethod(token: String) {
        repository?.getGiftHistory(token)
    }

    private fun giftHistoryApiResponse() {
        historyModel = repository?.getResponse()
        historyMediator?.addSource(historyModel!!) {
            printValue("Get Gift History View Model 42 Lines")
        }
    }

}
