/*
 * Asks PaymentHashRepo for a payment hash built from okhttp RequestBody parts; init adds the
 * repository's PaymentHashModel LiveData as a source of paymentMediator, and callPaymentHashMethod
 * passes the token and five parts on in the same order.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.PaymentHashModel
import com.galnotec.letsgoshopping.respository.PaymentHashRepo
import com.galnotec.letsgoshopping.utils.printValue

import okhttp3.RequestBody

class PaymentHashViewModel(application: Application) : AndroidViewModel(application) {

    var repository: PaymentHashRepo? = PaymentHashRepo(application)
    var paymentModel: LiveData<PaymentHashModel>? = null
    var paymentMediator: MediatorLiveData<PaymentHashModel>? = MediatorLiveData()


    init {
        paymentHashApiResponse()
    }


    /**
     * Each field arrives already wrapped as a RequestBody, so the caller chooses its content and
     * media type.
     */
    fun callPaymentHashMethod(
        token: String,
        txnId: RequestBody,
        amount: RequestBody,
        productInfo: RequestBody,
        firstName: RequestBody,
        email: RequestBody
    ) {
        repository?.getPaymentHash(token, txnId, amount, productInfo, firstName, email)
    }


    private fun paymentHashApiResponse() {
        paymentModel = repository?.getResponse()
        // The callback only calls printValue on a fixed label.
        paymentMediator?.addSource(paymentModel!!) {
            "Payment Hash View Model 42 Lines".printValue()
        }
    }


}
