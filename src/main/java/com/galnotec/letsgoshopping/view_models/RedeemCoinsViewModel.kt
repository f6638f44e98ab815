/*
 * Pairs a RedeemCoinsRepo with LiveData. The init block builds the repository and the mediator,
 * then adds the repository's response as the mediator's source and keeps it as redeemModel.
 * callRedeemMethod sends a token and a body through redeemCoins.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.galnotec.letsgoshopping.models.RedeemCoinsModel
import com.galnotec.letsgoshopping.respository.RedeemCoinsRepo
import com.galnotec.letsgoshopping.utils.printValue

class RedeemCoinsViewModel (application: Application):AndroidViewModel(application){
    var repository: RedeemCoinsRepo? = null
    var redeemModel: LiveData<RedeemCoinsModel>? = null
    var redeemMediator:MediatorLiveData<RedeemCoinsModel>? = null
    init {
        repository = RedeemCoinsRepo(application)
        redeemMediator = MediatorLiveData()
        redeemApiResponse()
    }

    fun callRedeemMethod(token: String, body: String) {
        repository?.redeemCoins(token,body)
    }
    private fun redeemApiResponse(){
        // This is read after the repository is assigned in init. The !! below requires this
        // LiveData to be non-null; otherwise construction throws.
        redeemModel = repository?.response
        redeemMediator?.addSource(redeemModel!!, object: Observer<RedeemCoinsModel>{
            override fun onChanged(t: RedeemCoinsModel?) {
                printValue("Redeem Coins View Model 42 Lines")
            }

        })

    }
}
