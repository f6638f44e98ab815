/*
 * Lets a user request a password reset by email. setup subscribes to ForgotPasswordViewModel's
 * forgotModel before any click can arrive, so the lateinit forgotModel field is set when submit is
 * pressed. Submitting validates the email, checks connectivity, hides the keyboard, shows the
 * progress overlay and sends the trimmed address as a RequestBody. The observer then hides the
 * overlay and acts on the response status. While the overlay is shown, isProgressShow keeps the
 * back icon from closing the screen.
 */
package com.galnotec.letsgoshopping.ui.registration

import android.os.Bundle
import android.util.Patterns
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.convertToRequestBody
import com.galnotec.letsgoshopping.utils.hideKeyboard
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openSinglePage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.ForgotPasswordViewModel
import kotlinx.android.synthetic.main.activity_forgot_password.*
import okhttp3.RequestBody

class ForgotPasswordActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var forgotModel:ForgotPasswordViewModel
    private var isProgressShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_forgot_password)
        setup()
    }

    private fun setup(){
        ivBack.setOnClickListener(this)
        tvSubmit.setOnClickListener(this)

        observeForgotResponse()
    }

    //to show the progress bar and freeze the screen
    private fun showProgress(){
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }
    //to hide the progress bar and reactive the screen
    private fun hideProgress(){
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun checkValues():Boolean{
        // The text is trimmed before both checks, so input of only spaces counts as empty. Failing
        // either check sets the field's error and returns false, while passing clears the error
        // with an empty string.
        return if (etEmail.text!!.toString().trim().isEmpty() || !Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString().trim()).matches()){
            etEmailLayout.error = "Please enter a valid email address."
            false
        }else{
            etEmailLayout.error = ""
            true
        }
    }

    private fun observeForgotResponse(){
        forgotModel = ViewModelProvider(this).get(ForgotPasswordViewModel::class.java)
        forgotModel.forgotModel?.observe(this, Observer {
            hideProgress()
            if (it != null) {
                showToast(this, it.message)
                // Status 1 replaces the screen with LoginActivity through openSinglePage, 2 goes
                // to alertSessionExpire, and other statuses show the message.
                if (it.status == 1){
                    openSinglePage(this, LoginActivity())
                }else if (it.status == 2){
                    alertSessionExpire(this)
                }else{
                    showToast(this, it.message)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.ivBack -> closeActivity()
            R.id.tvSubmit -> {
                if (checkValues()){
                    // Validation runs before the connectivity check, so an invalid email is
                    // reported even when offline.
                    if (!isInternetAvailable(this)){
                        alertInternet(this)
                        return
                    }
                    hideKeyboard(this, etEmail)
                    showProgress()
                    val email: RequestBody = etEmail.text.toString().trim().convertToRequestBody()
                    forgotModel.callForgotMethod(email)
                }
            }
        }
    }
    private fun closeActivity(){
        if (!isProgressShow){
            finish()
            // Runs after finish so the slide-left transition applies to leaving this screen.
            Animatoo.animateSlideLeft(this)
        }
    }

    override fun onBackPressed() {
        // hardware back is ignored on this screen
    }
}
