/*
 * Links a RecordPaymentRepo to LiveData. The init block builds the repository and the mediator,
 * then registers the repository's response as recordMediator's source and also keeps it as
 * recordModel. callRecordMethod forwards a token and a body to recordPayment.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.galnotec.letsgoshopping.models.RecordPaymentModel
import com.galnotec.letsgoshopping.respository.RecordPaymentRepo
import com.galnotec.letsgoshopping.utils.printValue

class RecordPaymentViewModel(application: Application):AndroidViewModel(application) {
    var repository: RecordPaymentRepo? = null
    var recordModel: LiveData<RecordPaymentModel>? = null
    var recordMediator: MediatorLiveData<RecordPaymentModel>? = null

    init {
        repository = RecordPaymentRepo(application)
        recordMediator = MediatorLiveData()
        recordPaymentApiResponse()
    }

    /**
     * repository is a nullable public var, so the safe call skips the request silently if it has
     * been set to null. Nothing is returned to the caller.
     */
    fun callRecordMethod(token: String,body: String) {
        repository?.recordPayment(token ,body)
    }
    private fun recordPaymentApiResponse(){
        recordModel = repository?.response
        recordMediator?.addSource(recordModel!!, object: Observer<RecordPaymentModel>{
            override fun onChanged(t: RecordPaymentModel?) {
                printValue("Record Payment View Model 42 Lines")
            }

        })
    }
}
