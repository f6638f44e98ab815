/*
 * Fetches money logs for a token and a records string through MoneyLogRepo; init reads the
 * repository's MoneyLogModel LiveData once and adds it to moneyMediator, and callMoneyLogsMethod
 * returns nothing, so callers observe moneyModel or moneyMediator.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.MoneyLogModel
import com.galnotec.letsgoshopping.respository.MoneyLogRepo
import com.galnotec.letsgoshopping.utils.printValue

class MoneyLogsViewModel(application: Application) : AndroidViewModel(application) {

    var repository: MoneyLogRepo? = MoneyLogRepo(application)
    var moneyModel: LiveData<MoneyLogModel>? = null
    var moneyMediator: MediatorLiveData<MoneyLogModel>? = MediatorLiveData()


    init {
        moneyLogApiResponse()
    }


    /**
     * Both arguments go to getMoneyLogs unchanged and in the same order.
     */
    fun callMoneyLogsMethod(token: String,records:String) {
        repository?.getMoneyLogs(token,records)
    }


    private fun moneyLogApiResponse() {
        moneyModel = repository?.getResponse()
        moneyMediator?.addSource(moneyModel!!) {
            "Money Logs View Model 42 Lines".printValue()
        }
    }


}
