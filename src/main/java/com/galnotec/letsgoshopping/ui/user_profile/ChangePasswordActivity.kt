/*
 * Lets a signed-in user change their password. On submit, the three fields are checked locally,
 * the keyboard is hidden and, when the device is online, a JSON body with the old, new and
 * confirmed passwords is sent through ChangePasswordViewModel with the stored bearer token. The
 * activity subscribes to the view model's changePModel LiveData during onCreate, so the observer
 * is in place before any submit. Each result it receives hides the progress overlay and, by status
 * code, shows a success dialog, a session-expired alert or the server's message as a toast.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.profile.ChangePasswordModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertOkIntent
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.hideKeyboard
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ChangePasswordViewModel
import kotlinx.android.synthetic.main.activity_change_password.*
import org.json.JSONObject

class ChangePasswordActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    /**
     * Assigned in observerChangePasswordResponse; until then it is null, and the safe call in
     * onChangePasswordTap would send nothing.
     */
    private var changeModel: ChangePasswordViewModel? = null
    /**
     * True while the progress overlay is visible and false once it is hidden; only showProgress
     * and hideProgress write it.
     */
    private var isProgressShow: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_change_password)
        prefHelper = PrefHelper(this@ChangePasswordActivity)
        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)
        ivSubmit.setOnClickListener(this) // for change password
        // The view model is created and observed here during onCreate, so responses can be handled
        // from the first submit tap.
        observerChangePasswordResponse()
    }

    override fun onBackPressed() {
        // Hardware back is ignored; the screen is closed via ivBack
    }

    override fun onClick(v: View?) {
        prefHelper.soundOnButtonTap()
        when (v!!.id) {
            R.id.ivBack -> closeActivity()

            R.id.ivSubmit -> {
                // Only input that passes the local checks goes on to the request; a failed check
                // leaves its message on the matching field layout.
                if (checkValues()) {
                    // call api
                    this@ChangePasswordActivity.hideKeyboard(etConfirmPassword)
                    onChangePasswordTap()
                }
            }
        }
    }

    private fun onChangePasswordTap() {
        if (this@ChangePasswordActivity.isInternetAvailable()) {
            // call api
            showProgress()
            // The Authorization value is the token saved under pref_auth_token with "Bearer " in
            // front; the overlay shown just before stays until the observer receives a response.
            changeModel?.callChangePasswordMethod(
                "Bearer " + prefHelper.getString("pref_auth_token")!!,
                addChangePasswordData()
            )
        } else {
            this@ChangePasswordActivity.alertInternet()
        }
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun observerChangePasswordResponse() {
        changeModel = ViewModelProvider(this@ChangePasswordActivity)[ChangePasswordViewModel::class.java]
        changeModel?.changePModel
            ?.observe(this@ChangePasswordActivity, object : Observer<ChangePasswordModel> {
                override fun onChanged(model: ChangePasswordModel?) {
                    // Runs for every emission, including a null model, so the overlay is removed
                    // whenever a response arrives.
                    hideProgress()
                    model?.let {
                        // Status 1 means success and 2 means the session has expired; any other
                        // value shows the server's message text.
                        if (model.status == 1) {
                            this@ChangePasswordActivity.alertOkIntent("Success", "Password has been changed successfully.", null)
                        } else if (model.status == 2) {
                            this@ChangePasswordActivity.alertSessionExpire()
                        } else {
                            this@ChangePasswordActivity.showToast(model.message!!)
                        }
                    }
                }
            })
    }

    /* Builds the JSON request body for the change password call */
    private fun addChangePasswordData(): String {
        // Keys old_password, password and password_confirmation carry the trimmed field values.
        val json = JSONObject()
        json.put("old_password", etOldPassword.text.toString().trim())
        json.put("password", etPassword.text!!.toString().trim())
        json.put("password_confirmation", etConfirmPassword.text!!.toString().trim())

        return json.toString()
    }

    /**
     * Rules run in order and the method returns at the first failure, leaving later fields
     * unchecked; every value is trimmed before testing. Example: old secret1 and new secret1 both
     * pass the 6-character minimum but fail the third rule.
     */
    private fun checkValues(): Boolean {
        if (etOldPassword.text!!.toString().trim().length < 6) {
            etOldPasswordLayout.setError("Old password must be at least 6 character long.")
            return false
        } else {
            // Overwrites any earlier message on this layout with empty text before the next rule
            // is checked.
            etOldPasswordLayout.setError("")
        }

        if (etPassword.text!!.toString().trim().length < 6) {
            etPasswordLayout.setError("New Password must be at least 6 character long.")
            return false
        } else {
            etPasswordLayout.setError("")
        }

        // Compares trimmed text, so "abc123 " and "abc123" count as the same password.
        if (etOldPassword.text!!.toString().trim() == etPassword.text!!.toString().trim()) {
            etPasswordLayout.setError("New Password can't be same as a Old Password.")
            return false
        } else {
            etPasswordLayout.setError("")
        }

        if (etConfirmPassword.text!!.toString().trim() != etPassword.text!!.toString().trim()) {
            etConfirmPasswordLayout.setError("New Password and Confirm New Password are not match each other.")
            return false
        } else {
            etConfirmPasswordLayout.setError("")
        }

        return true
    }

    private fun closeActivity() {
        this@ChangePasswordActivity.finish()
        // The slide-left transition is requested right after finish so the closing screen animates
        // out.
        Animatoo.animateSlideLeft(this@ChangePasswordActivity)
    }
}
