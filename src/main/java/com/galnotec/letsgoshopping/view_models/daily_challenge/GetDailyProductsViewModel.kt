/*
 * Gives screens the daily-products response. init captures the repository's response LiveData in
 * productsModel, and callDailyProductsMethod forwards the token and body string to
 * getDailyProducts without returning anything.
 */
package com.galnotec.letsgoshopping.view_models.daily_challenge

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.daily_challenge.GetDailyProductsModel
import com.galnotec.letsgoshopping.respository.daily_challenge.GetDailyProductsRepo
import com.galnotec.letsgoshopping.utils.printValue

class GetDailyProductsViewModel(application: Application) : AndroidViewModel(application) {

    var repository: GetDailyProductsRepo? = GetDailyProductsRepo(application)

    var productsModel: LiveData<GetDailyProductsModel>? = null
    var productsMediator: MediatorLiveData<GetDailyProductsModel>? = null

    fun callDailyProductsMethod(token: String, body: String){
        repository?.getDailyProducts(token, body)
    }

    init {
        productsMediator = MediatorLiveData()
        dailyProductsApiResponse()
    }


    private fun dailyProductsApiResponse() {
        productsModel = repository?.getResponse()
        // The lambda only logs and never sets the mediator's value. It also runs only while
        // productsMediator itself has an active observer, so screens read results from
        // productsModel.
        productsMediator?.addSource(productsModel!!) {
            printValue("Get Daily Products View Model 42 Lines")
        }
    }
}
