/*
 * Shows an email and password login screen and acts on the login reply. onCreate first asks
 * Firebase Messaging for a device token when none is stored, then setup wires the three clickable
 * views and subscribes to the view model's login LiveData. Tapping the login image validates both
 * fields, checks connectivity, shows the progress overlay and hands the trimmed values to the view
 * model. The reply comes back through the observer, which hides the overlay and then stores the
 * user's details and opens the home page, shows a session-expiry alert, or shows the server
 * message as a toast.
 */
package com.galnotec.letsgoshopping.ui.registration

import android.os.Bundle
import android.util.Patterns
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.messaging.FirebaseMessaging
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.CustomTextInputLayout
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.convertToRequestBody
import com.galnotec.letsgoshopping.utils.hideKeyboard
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.printValue
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.LoginViewModel

class LoginActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Mirrors whether the progress overlay is visible and is written only by showProgress and
     * hideProgress.
     */
    private var isProgressShow: Boolean = false
    private var loginModel: LoginViewModel? = null
    private lateinit var prefHelper: PrefHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        prefHelper = PrefHelper(this)
        // The token is fetched only when the key is missing, and the listener stores it
        // asynchronously, so code running right after onCreate may still find no token.
        if (!prefHelper.contains("pref_device_token")!!) {
            val task = FirebaseMessaging.getInstance().token
            task.addOnCompleteListener {
                if (it.isSuccessful) {
                    val token = it.result
                    printValue("DEVICE TOKEN: $token")
                    // A null result leaves the preference unset, so the next launch asks for the
                    // token again.
                    token?.let {
                        prefHelper.put("pref_device_token", it)
                    }
                }
            }
        }
        setup()
    }

    private fun setup() {
        findViewById<AppCompatImageView>(R.id.ivLogin).also {
            it.setOnClickListener(this)
        }
        findViewById<AppCompatTextView>(R.id.tvForgotPassword).also {
            it.setOnClickListener(this)
        }
        findViewById<AppCompatTextView>(R.id.tvSignUp).also {
            it.setOnClickListener(this)
        }
        // loginModel is assigned inside this call, and the login branch of onClick does nothing
        // while it is null, so setup must run before any click.
        observeLoginResponse()
    }

    private fun showProgress() {
        isProgressShow = true
        findViewById<View>(R.id.layProgress).also {
            it.visibility = View.VISIBLE
        }
    }

    private fun hideProgress() {
        isProgressShow = false
        findViewById<View>(R.id.layProgress).also {
            it.visibility = View.GONE
        }
    }

    private fun checkValues(): Boolean {
        if (findViewById<TextInputEditText>(R.id.etEmail).text!!.isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(
                findViewById<TextInputEditText>(R.id.etEmail).text.toString().trim()
            )
                .matches()
        ) {
            findViewById<CustomTextInputLayout>(R.id.etEmailLayout).also {
                it.error = "Please enter a valid email address."
            }
            // Returning at the first failing field means the password error is not refreshed until
            // the email is valid.
            return false
        } else {
            findViewById<CustomTextInputLayout>(R.id.etEmailLayout).also {
                it.error = ""
            }
        }
        // Length is counted after trimming, so "  abc12  " counts as 5 and fails, and the trimmed
        // value is also what is sent.
        if (findViewById<AppCompatEditText>(R.id.etPassword).text!!.trim().length < 6) {
            findViewById<CustomTextInputLayout>(R.id.etPasswordLayout).also {
                it.error = "Password must be at least 6 character long."
            }
            return false
        } else {
            findViewById<CustomTextInputLayout>(R.id.etPasswordLayout).also {
                it.error = ""
            }
        }
        return true
    }

    private fun observeLoginResponse() {
        // The provider scopes the view model to this activity, so it survives configuration
        // changes and a pending reply reaches the re-registered observer.
        loginModel = ViewModelProvider(this).get(LoginViewModel::class.java)
        loginModel?.loginModel?.observe(this, Observer {
            // The overlay is hidden before any check, so every emission, including null, clears
            // it.
            hideProgress()
            if (it != null) {
                // Status 1 means success and 2 means an expired session; any other value shows the
                // server's message.
                if (it.status == 1) {
                    // login user.
                    prefHelper.put("pref_auth_token", it.data.token)
                    prefHelper.put("pref_name", it.data.user.name)
                    prefHelper.put("pref_email", it.data.user.email)
                    prefHelper.put("pref_user_id", it.data.user.id)
                    prefHelper.put("pref_points", it.data.user.points)
                    prefHelper.put("pref_coins", it.data.user.money)
                    prefHelper.put("pref_referral_code", it.data.user.promocode)
                    // Preferences are written before navigating so the home page can read them.
                    openHomePage(this)
                } else if (it.status == 2) {
                    alertSessionExpire(this)
                } else {
                    showToast(this, it.message)
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.tvSignUp -> {
                openNewPage(this, SignUpActivity())
            }
            R.id.tvForgotPassword -> {
                openNewPage(this, ForgotPasswordActivity())
            }
            R.id.ivLogin -> {
                if (checkValues()) {
                    // Connectivity is checked only after validation, so field errors still show
                    // offline, and the return happens before the overlay is shown.
                    if (!isInternetAvailable(this)) {
                        alertInternet(this)
                        return
                    }
                    hideKeyboard(this, findViewById(R.id.etEmail))
                    showProgress()
                    // Both values are trimmed and wrapped as request bodies; the result arrives
                    // through the observer, not as a return value.
                    loginModel?.let {
                        it.callLoginMethod(
                            findViewById<TextInputEditText>(R.id.etEmail).text.toString().trim()
                                .convertToRequestBody(),
                            findViewById<AppCompatEditText>(R.id.etPassword).text.toString().trim()
                                .convertToRequestBody()
                        )
                    }
                }
            }
        }
    }

    override fun onBackPressed() {
        // Do nothing
    }

    /**
     * The activity finishes only when no request is in flight, then runs a slide-left transition.
     */
    private fun closeActivity() {
        if (!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this)
        }
    }

}
