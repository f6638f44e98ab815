/*
 * Drives sign-up. The init block builds a RegisterRepo and a mediator, then exposes the
 * repository's getResponse() as registerModel and as registerMediator's source. callRegisterMethod
 * takes every form field already wrapped as an OkHttp RequestBody and passes them to registerUser
 * in the same order.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer

import com.galnotec.letsgoshopping.models.registration.RegisterModel
import com.galnotec.letsgoshopping.respository.RegisterRepo
import com.galnotec.letsgoshopping.utils.printValue

import okhttp3.RequestBody

class RegisterViewModel(application: Application):AndroidViewModel(application)  {

    var signUpRepository: RegisterRepo? = null
    var registerModel: LiveData<RegisterModel>? = null
    var registerMediator: MediatorLiveData<RegisterModel>? = null
    init {
        signUpRepository = RegisterRepo(application)
        registerMediator   = MediatorLiveData()
        registerApiResponse()
    }

    /**
     * The arguments are positional and all share one type, so swapping two of them, such as email
     * and password, still compiles. Keep the order matching registerUser.
     */
    fun callRegisterMethod(name: RequestBody, email: RequestBody, password: RequestBody, cityId: RequestBody
            ,promoCode: RequestBody, newsletterSubs: RequestBody) {
        signUpRepository?.registerUser(name,email,password,cityId,promoCode,newsletterSubs)
    }

    private fun registerApiResponse() {
        registerModel = signUpRepository?.getResponse()
        registerMediator?.addSource(registerModel!!, object : Observer<RegisterModel> {
            override fun onChanged(t: RegisterModel?) {
                printValue("Register View Model 42 Lines")
            }
        })
    }

}
