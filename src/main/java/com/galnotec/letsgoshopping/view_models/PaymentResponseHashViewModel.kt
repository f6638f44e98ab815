/*
 * Uses the same pattern as the payment hash view model, plus an extra response part: init adds
 * PaymentResponseHashRepo's LiveData as a source of paymentMediator, and
 * callPaymentResponseHashMethod passes the token and six RequestBody parts, in order, to
 * getPaymentResponseHash.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.PaymentResponseHashModel
import com.galnotec.letsgoshopping.respository.PaymentResponseHashRepo
import com.galnotec.letsgoshopping.utils.printValue

import okhttp3.RequestBody

class PaymentResponseHashViewModel(application: Application) : AndroidViewModel(application) {

    var repository: PaymentResponseHashRepo? = PaymentResponseHashRepo(application)
    var paymentModel: LiveData<PaymentResponseHashModel>? = null
    var paymentMediator: MediatorLiveData<PaymentResponseHashModel>? = MediatorLiveData()


    init {
        paymentHashApiResponse()
    }


    fun callPaymentResponseHashMethod(
        token: String,
        txnId: RequestBody,
        amount: RequestBody,
        productInfo: RequestBody,
        firstName: RequestBody,
        email: RequestBody,
        response: RequestBody
    ) {
        repository?.getPaymentResponseHash(token, txnId, amount, productInfo, firstName, email, response)
    }


    /**
     * Runs once from init, after repository is assigned; the LiveData stored in paymentModel is
     * the same one added to paymentMediator.
     */
    private fun paymentHashApiResponse() {
        paymentModel = repository?.getResponse()
        paymentMediator?.addSource(paymentModel!!) {
            "Payment Response Hash View Model 42 Lines".printValue()
        }
    }


}
