/*
 * Runs the sign-up screen. It checks the entered fields in a fixed order and then checks
 * connectivity before sending anything. It then shows a progress overlay and passes the trimmed
 * values, as request bodies, to RegisterViewModel.callRegisterMethod. The activity observes the
 * view model's registerModel LiveData, subscribing once during setup before any submit can happen.
 * On a reply, status 1 stores the user's details through PrefHelper and shows a success alert,
 * status 2 shows the session-expired alert, and any other status shows the server message as a
 * toast.
 */
package com.galnotec.letsgoshopping.ui.registration

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Patterns
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.helpers.WebViewHelper
import com.galnotec.letsgoshopping.models.registration.RegisterModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertOkIntent
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.convertToRequestBody
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.RegisterViewModel
import kotlinx.android.synthetic.main.activity_sign_up.*

class SignUpActivity : AppCompatActivity(), View.OnClickListener {
    // Set by showProgress and cleared by hideProgress; closeActivity reads it so the back arrow
    // does nothing while a registration request is waiting for its reply.
    private var isProgressShow: Boolean = false
    private var signUpModel: RegisterViewModel? = null
    private lateinit var prefHelper: PrefHelper
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_up)
        this.prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)
        tvSignUp.setOnClickListener(this)
        tvTerms.setOnClickListener(this)
        // The span offsets below are tied to this exact text: "Terms & Conditions" starts at index
        // 59 and is 18 characters long, so the exclusive end is 77; any change to the wording must
        // move both offsets.
        val spannableString = SpannableString("I undertake that I am 18 years or above and I agree to the Terms & Conditions")
        // Characters 59..77 are the "Terms & Conditions" link
        spannableString.setSpan(object : ClickableSpan() {
            // Opens WebViewHelper as a new page, passing the page title and address under the keys
            // "title" and "url".
            override fun onClick(textView: View) {
                val bundle = Bundle()
                bundle.putString("title", "Terms and Conditions")
                bundle.putString("url", "https://terms.example/docs/terms.php")
                openNewPage(this@SignUpActivity, WebViewHelper(), bundle)
            }

        }, 59, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(ForegroundColorSpan(ContextCompat.getColor(this, R.color.colorYellow)),
                59, 77, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpan, so the
        // link would not respond.
        tvTerms.movementMethod = LinkMovementMethod.getInstance()
        tvTerms.text = spannableString
        observeRegisterResponse()
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    // Stops at the first failing check and sets only that field's error, clearing the errors of
    // fields that passed before it; errors on later fields are left as they were. For example, an
    // empty name returns false and leaves any old email error on screen. Lengths are measured
    // after trimming, so "  abc  " counts as 3 and fails the 6-character rule.
    private fun checkValues(): Boolean {
        if (etName.text!!.toString().trim().isEmpty()) {
            etNameLayout.error = "Please enter a valid name"
            return false
        } else
            etNameLayout.error = ""
        if (etEmail.text.toString().trim().isEmpty()) {
            etEmailLayout.error = "Please enter a valid email address"
            return false
        } else if (!Patterns.EMAIL_ADDRESS.matcher(etEmail.text.toString().trim()).matches()) {
            etEmailLayout.error = "Please enter a valid email address"
            return false
        } else
            etEmailLayout.error = ""
        if (etPassword.text!!.toString().trim().length < 6) {
            etPasswordLayout.error = "Password must be at least 6 character long"
            return false
        } else
            etPasswordLayout.error = ""
        if (etConfirmPassword.text!!.toString().trim().length < 6) {
            etConfirmPasswordLayout.error = "Password must be at least 6 character long"
            return false
        } else
            etConfirmPasswordLayout.error = ""
        // Both values are trimmed before they are compared, so "secret1 " matches "secret1".
        if (etConfirmPassword.text!!.toString().trim() != etPassword.text!!.toString().trim()) {
            etConfirmPasswordLayout.error = "Confirm Password is not same as password"
            return false
        } else
            etConfirmPasswordLayout.error = ""

        if (!cbTerms.isChecked) {
            showToast(this, "Please accept Terms & Conditions")
            return false
        }
        return true
    }

    private fun observeRegisterResponse() {
        signUpModel = ViewModelProvider(this).get(RegisterViewModel::class.java)
        // Every reply hides the progress overlay first, whatever its status; a null value does
        // nothing beyond that.
        signUpModel?.registerModel?.observe(this, object : Observer<RegisterModel> {
            override fun onChanged(registerModel: RegisterModel?) {
                hideProgress()
                if (registerModel != null) {
                    if (registerModel.status == 1) {
                        // For status 1, data, user and all six user fields must be present, or the
                        // !! operators throw a NullPointerException.
                        prefHelper.put("pref_name", registerModel.data!!.user?.name!!)
                        prefHelper.put("pref_user_id", registerModel.data!!.user?.id!!)
                        prefHelper.put("pref_email", registerModel.data!!.user?.email!!)
                        prefHelper.put("pref_points", registerModel.data!!.user?.points!!)
                        prefHelper.put("pref_coins", registerModel.data!!.user?.money!!)
                        prefHelper.put("pref_referral_code", registerModel.data!!.user?.promocode!!)
                        this@SignUpActivity.alertOkIntent("Success",
                                "User registered successfully.", null)
                    } else if (registerModel.status == 2) {
                        alertSessionExpire(this@SignUpActivity)
                    } else
                        showToast(this@SignUpActivity, registerModel.message)
                }
            }
        })
    }

    // Finishes the activity and then applies the slide-left transition animation.
    private fun closeActivity() {
        if (!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this)
        }
    }

    // The system back action is ignored; the screen is closed with ivBack
    override fun onBackPressed() {

    }

    override fun onClick(view: View?) {
        when (view!!.id) {
            R.id.ivBack -> closeActivity()
            R.id.tvSignUp -> {
                if (!checkValues())
                    return
                // Connectivity is checked only after validation passes, so a user with invalid
                // fields sees field errors rather than the no-internet alert.
                if (!isInternetAvailable(this)) {
                    alertInternet(this)
                    return
                }
                if (checkValues()) {
                    showProgress()
                    // The newsletter choice is sent as the string "1" when checked and "0"
                    // otherwise.
                    var newsLetter = "0"
                    if (cbNewsLetter.isChecked)
                        newsLetter = "1"
                    // The arguments go in the order name, email, password, the constant "0",
                    // referral code and newsletter flag. The referral code is not validated, so it
                    // can be sent as an empty value.
                    signUpModel?.callRegisterMethod(convertToRequestBody(etName.text.toString().trim()),
                            convertToRequestBody(etEmail.text.toString().trim()),
                            convertToRequestBody(etPassword.text.toString().trim()),
                            convertToRequestBody("0"),
                            convertToRequestBody(etReferralCode.text.toString().trim()),
                            convertToRequestBody(newsLetter))
                }
            }
        }
    }
}
