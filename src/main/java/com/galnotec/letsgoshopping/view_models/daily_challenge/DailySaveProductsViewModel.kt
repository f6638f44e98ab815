/*
 * Drives the saving of daily products. callDailySaveProductsMethod forwards a token and body to
 * saveDailyProducts, and at construction the repository's response LiveData becomes a source of
 * dailySaveProductsMediator.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.DailySaveProductsModel
import com.galnotec.letsgoshopping.respository.daily_challenge.DailySaveProductsRepo
import com.galnotec.letsgoshopping.utils.printValue

class DailySaveProductsViewModel(application: Application) : AndroidViewModel(application) {
    var repository: DailySaveProductsRepo? = DailySaveProductsRepo(application)

    /**
     * Set during init from repository.getResponse(). A null value makes the !! below throw, so a
     * constructed instance holds a non-null value unless it is reassigned later.
     */
    var dailyProductsModel: LiveData<DailySaveProductsModel>? = null
    var dailySaveProductsMediator: MediatorLiveData<DailySaveProductsModel>? = null

    fun callDailySaveProductsMethod(token: String, body: String) {
        repository?.saveDailyProducts(token, body)
    }

    init {
        dailySaveProductsMediator = MediatorLiveData()
        dailyProductsApiResponse()
    }


    private fun dailyProductsApiResponse() {
        dailyProductsModel = repository?.getResponse()
        dailySaveProductsMediator?.addSource(dailyProductsModel!!) {
            printValue("Daily Save Products View Model 42 Lines")
        }
    }
}
