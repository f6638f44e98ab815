/*
 * Drives OTP verification: init creates VerifyOtpRepo and registers the LiveData from its
 * getResponse as a source of verifyOtpMediator, and callVerifyOtpMethod passes the email, token
 * and player id on as okhttp RequestBody values.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import com.galnotec.letsgoshopping.models.registration.VerifyOtpModel
import com.galnotec.letsgoshopping.respository.VerifyOtpRepo
import com.galnotec.letsgoshopping.utils.printValue
import okhttp3.RequestBody

class VerifyOtpViewModel(application: Application) : AndroidViewModel(application) {

    var repository:VerifyOtpRepo? = null
    var verifyOtpModel: LiveData<VerifyOtpModel>? = null
    var verifyOtpMediator: MediatorLiveData<VerifyOtpModel>? = null

    init {
        repository = VerifyOtpRepo(application)
        verifyOtpMediator = MediatorLiveData()
        verifyOtpApiResponse()
    }

    /**
     * The caller must build each RequestBody, and this call returns nothing.
     */
    fun callVerifyOtpMethod(email:RequestBody,token:RequestBody,playerId:RequestBody) {
        repository?.verifyOtp(email,token,playerId)
    }

    private fun verifyOtpApiResponse() {
        verifyOtpModel = repository?.getResponse()
        // The observer only logs, so verifyOtpMediator never receives a value from this source. A
        // null getResponse result throws.
        verifyOtpMediator?.addSource(verifyOtpModel!!) {
            printValue("Verify Otp View Model 42 Lines")
        }
    }
}
