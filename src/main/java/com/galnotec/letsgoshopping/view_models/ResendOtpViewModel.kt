/*
 * Handles resending an OTP. The init block builds a ResendOtpRepo and a mediator, then exposes the
 * repository's getResponse() as resendModel and as resendMediator's source. callResendOtpMethod
 * forwards the email, already wrapped as a RequestBody, to resendOtp.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.galnotec.letsgoshopping.models.ResendOtpModel
import com.galnotec.letsgoshopping.respository.ResendOtpRepo
import com.galnotec.letsgoshopping.utils.printValue

import okhttp3.RequestBody

class ResendOtpViewModel(application: Application):AndroidViewModel(application) {
    var resendRepository: ResendOtpRepo? = null
    var resendModel: LiveData<ResendOtpModel>? = null
    var resendMediator: MediatorLiveData<ResendOtpModel>? = null

    init {
        resendRepository = ResendOtpRepo(application)
        resendMediator = MediatorLiveData()
        resendApiResponse()
    }

    fun callResendOtpMethod(email: RequestBody) {
        resendRepository?.resendOtp(email)
    }

    /**
     * This must stay a single call from init. Adding the same source again with a new observer
     * object makes MediatorLiveData throw.
     */
    private fun resendApiResponse() {
        resendModel = resendRepository?.getResponse()
        resendMediator?.addSource(resendModel!!, object : Observer<ResendOtpModel> {
            override fun onChanged(t: ResendOtpModel?) {
                printValue("Resend Otp View Model 42 Lines")
            }
        })
    }
}
