/*
 * Connects the response LiveData of CoinsLogRepo to coinsMediator on construction.
 * callCoinsLogsMethod passes the token and a records string to getCoinLogs.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.CoinLogsModel
import com.galnotec.letsgoshopping.respository.CoinsLogRepo
import com.galnotec.letsgoshopping.utils.printValue

class CoinsLogsViewModel (application: Application): AndroidViewModel(application){
    var repository: CoinsLogRepo? = CoinsLogRepo(application)
    var coinsModel: LiveData<CoinLogsModel>? = null
    var coinsMediator: MediatorLiveData<CoinLogsModel>? = MediatorLiveData()

    init {
        coinsLogApiResponse()
    }


    /**
     * records goes to the repository unchanged, and this class does no parsing or checking of it.
     */
    fun callCoinsLogsMethod(token: String, records: String){

        repository?.getCoinLogs(token, records)
    }


    private fun coinsLogApiResponse(){

        // also runs even when the safe call yields null, so a null repository reaches the !! and
        // construction fails.
        repository?.getResponse().also {
            coinsModel = it
            coinsMediator?.addSource(coinsModel!!){

                printValue("Coins Logs View Model 42 Lines")
            }
        }

    }

}
