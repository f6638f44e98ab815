/*
 * Follows the same pattern for a RedeemPointsRepo. The init block creates the repository and the
 * mediator, then makes the repository's getResponse() both redeemModel and the mediator's single
 * source. callRedeemMethod hands a token and a body to redeemPoints.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.galnotec.letsgoshopping.models.RedeemPointsModel
import com.galnotec.letsgoshopping.respository.RedeemPointsRepo
import com.galnotec.letsgoshopping.utils.printValue

class RedeemPointsViewModel (application: Application):AndroidViewModel(application){
    var repository: RedeemPointsRepo? = null
    var redeemModel: LiveData<RedeemPointsModel>? = null
    var redeemMediator:MediatorLiveData<RedeemPointsModel>? = null
    init {
        repository = RedeemPointsRepo(application)
        redeemMediator = MediatorLiveData()
        redeemApiResponse()
    }

    fun callRedeemMethod(token: String, body: String) {
        repository?.redeemPoints(token,body)
    }
    private fun redeemApiResponse(){
        redeemModel = repository?.getResponse()
        redeemMediator?.addSource(redeemModel!!, object: Observer<RedeemPointsModel>{
            // The observer receives each new RedeemPointsModel but does not use it. It only passes
            // a fixed label to printValue, and only while the mediator is being actively observed.
            override fun onChanged(t: RedeemPointsModel?) {
                printValue("Redeem Points View Model 42 Lines")
            }

        })

    }
}
