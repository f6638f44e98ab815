/*
 * Sends login credentials, email and password as OkHttp request bodies, to LoginRepo and exposes
 * the repository's response LiveData as loginModel. In init the repository is created before
 * loginApiResponse reads from it, and loginMediator watches loginModel with an observer that only
 * logs.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.Observer
import com.galnotec.letsgoshopping.models.registration.LoginModel
import com.galnotec.letsgoshopping.respository.LoginRepo
import com.galnotec.letsgoshopping.utils.printValue
import okhttp3.RequestBody

class LoginViewModel(application: Application): AndroidViewModel(application) {

    var loginMediator: MediatorLiveData<LoginModel>? = null
    var loginRepository: LoginRepo? = null
    var loginModel: LiveData<LoginModel>? = null

    init {
        loginRepository = LoginRepo(application)
        loginMediator = MediatorLiveData()
        loginApiResponse()
    }

    fun callLoginMethod(email: RequestBody, password: RequestBody) {
        // Both RequestBody values go to the repository as they are, and the outcome is observed on
        // loginModel rather than returned.
        loginRepository?.login(email, password)
    }

    private fun loginApiResponse() {
        loginModel = loginRepository?.getResponse()
        loginMediator?.let {
            it.addSource(loginModel!!, Observer {
                printValue("Login View Model 42 Lines")
            })
        }
    }

}
