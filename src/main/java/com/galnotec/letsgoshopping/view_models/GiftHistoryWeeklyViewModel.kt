/*
 * Sends weekly gift-history requests for a token to the repository and exposes the repository's
 * response LiveData as historyModel, which init captures once and adds as a source of
 * historyMediator.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.galnotec.letsgoshopping.models.GiftHistoryWeeklyModel
import com.galnotec.letsgoshopping.respository.GiftHistoryWeeklyRepo
import com.galnotec.letsgoshopping.utils.printValue

class GiftHistoryWeeklyViewModel(application: Application): AndroidViewModel(application) {

    var historyModel: LiveData<GiftHistoryWeeklyModel>? = null
    var repository: GiftHistoryWeeklyRepo? = null
    var historyMediator: MediatorLiveData<GiftHistoryWeeklyModel>? = null

    init {
        // Must run before giftHistoryApiResponse, because a null repository leaves historyModel
        // null and the !! there then throws a NullPointerException.
        repository = GiftHistoryWeeklyRepo(application)
        historyMediator = MediatorLiveData()
        giftHistoryApiResponse()
    }

    /**
     * Returns nothing, so results arrive only through historyModel.
     */
    fun callGetGiftHistoryMethod(token: String) {
        repository?.getGiftHistoryWeekly(token)
    }

    private fun giftHistoryApiResponse() {
        historyModel = repository?.getResponse()
        historyMediator?.let {
            it.addSource(historyModel!!, Observer {
                printValue("Get Gift History Weekly View Model 42 Lines")
            })
        }
    }
}
