/*
 * Wires the response LiveData of a CashPrizeRepo into cashMediator at construction, and lets
 * callers trigger getCashPrizes with only a token, without any request body.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.CashPrizeModel
import com.galnotec.letsgoshopping.respository.CashPrizeRepo
import com.galnotec.letsgoshopping.utils.printValue

class CashPrizeViewModel (application: Application): AndroidViewModel(application){
    var repository: CashPrizeRepo? = CashPrizeRepo(application)
    var cashModel: LiveData<CashPrizeModel>? = null
    var cashMediator: MediatorLiveData<CashPrizeModel>? = MediatorLiveData()

    init {
        cashPrizesApiResponse()
    }


    fun callGetCashPrizesMethod(token: String){

        repository?.getCashPrizes(token)
    }


    private fun cashPrizesApiResponse(){

        repository?.getResponse().also {
            cashModel = it
            // Throws NullPointerException here if getResponse returned null or repository was
            // null, so in that case the view model cannot be created.
            cashMediator?.addSource(cashModel!!){

                printValue("Get Cash Prizes View Model 42 Lines")
            }
        }

    }

}
