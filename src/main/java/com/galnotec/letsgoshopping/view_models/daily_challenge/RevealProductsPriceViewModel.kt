/*
 * Gives screens the response for revealing product prices. init captures the repository's response
 * LiveData in revealPriceModel, and callRevealProductPriceMethod hands its token and body string
 * to revealDailyProducts.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.RevealProductPriceModel
import com.galnotec.letsgoshopping.respository.daily_challenge.RevealProductPriceRepo
import com.galnotec.letsgoshopping.utils.printValue

class RevealProductsPriceViewModel(application: Application) : AndroidViewModel(application) {

    var repository: RevealProductPriceRepo? = RevealProductPriceRepo(application)

    var revealPriceModel: LiveData<RevealProductPriceModel>? = null
    var revealPriceMediator: MediatorLiveData<RevealProductPriceModel>? = null

    fun callRevealProductPriceMethod(token: String, body: String){
        repository?.revealDailyProducts(token, body)
    }

    init {
        revealPriceMediator = MediatorLiveData()
        revealPriceApiResponse()
    }


    private fun revealPriceApiResponse() {
        revealPriceModel = repository?.getResponse()
        // The !! makes construction fail if the repository yields no LiveData. The mediator's
        // callback only logs.
        revealPriceMediator?.addSource(revealPriceModel!!) {
            printValue("Reveal Product Price View Model 42 Lines")
        }
    }
}
