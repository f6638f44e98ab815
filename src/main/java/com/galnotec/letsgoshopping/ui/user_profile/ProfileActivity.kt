/*
 * Shows and edits the signed-in user's profile. On creation the activity registers observers on
 * two view models, then requests the profile with a bearer token from PrefHelper and shows a
 * progress overlay until a response arrives. A profile response fills the name and email fields,
 * stores points and the referral code, keeps two purchase factors and sets whether the redeem link
 * is visible. Submitting validates the fields, sends a JSON body and, on success, saves the
 * returned user values and closes the screen. The isProgressShow flag is shared by the progress
 * helpers and closeActivity, so the back icon does nothing while a request is pending.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import android.os.Bundle
import android.util.Patterns
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.profile.ProfileModel
import com.galnotec.letsgoshopping.models.profile.UpdateProfileModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.hideKeyboard
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ProfileViewModel
import com.galnotec.letsgoshopping.view_models.UpdateProfileViewModel
import kotlinx.android.synthetic.main.activity_profile.*
import org.json.JSONObject

class ProfileActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    private lateinit var updateProfileModel: UpdateProfileViewModel
    /**
     * Set by showProgress and cleared by hideProgress; closeActivity reads it to ignore the back
     * icon while a request is in flight.
     */
    private var isProgressShow: Boolean = false
    /**
     * Null until observerProfileResponse assigns it, and getUserProfile calls it through a safe
     * call.
     */
    private var profileModel: ProfileViewModel? = null
    /**
     * Both factors stay 0.0 until a status 1 profile response overwrites them, and they are
     * forwarded unchanged to RedeemActivity.
     */
    private var above100Factor: Double = 0.0
    private var below100Factor: Double = 0.0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_profile)
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)
        tvRedeem.setOnClickListener(this)
        tvChangePassword.setOnClickListener(this)
        ivSubmit.setOnClickListener(this)

        // Observers must be registered before getUserProfile runs, because profileModel is created
        // there. If the order were reversed, the safe call would send no request while the
        // progress overlay stayed visible.
        observerUpdateProfileResponse()
        observerProfileResponse()
        getUserProfile()
    }

    private fun getUserProfile() {
        // When offline, only an alert is shown, with no progress overlay and no request.
        if (!isInternetAvailable(this@ProfileActivity)) {
            alertInternet(this@ProfileActivity)
        } else {
            showProgress()
            // A missing auth token makes the !! throw, while a missing device token falls back to
            // an empty string.
            profileModel?.callProfileMethod(
                "Bearer ${prefHelper.getString("pref_auth_token")!!}",
                prefHelper.getString("pref_device_token") ?: ""
            )
        }
    }

    private fun onSubmitBtnTap() {
        if (!isInternetAvailable(this@ProfileActivity)) {
            alertInternet(this@ProfileActivity)
        } else {
            showProgress()
            updateProfileModel.callUpdateProfileMethod(
                "Bearer ${prefHelper.getString("pref_auth_token")!!}",
                addUpdateProfileData()
            )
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

    private fun observerProfileResponse() {
        profileModel = ViewModelProvider(this@ProfileActivity).get(ProfileViewModel::class.java)
        profileModel?.profileModel?.observe(
            this,
            object : Observer<ProfileModel> {

                // The overlay is hidden for every emission, including a null model, so a null
                // response still clears it.
                override fun onChanged(model: ProfileModel?) {
                    hideProgress()
                    if (model != null) {
                        // Status 1 means success, status 2 means the session expired, and any
                        // other status shows the server message.
                        if (model.status == 1) {
                            etName.setText(model.data.user.name)
                            etEmail.setText(model.data.user.email)
                            prefHelper.put(
                                "pref_points",
                                model.data.user.points
                            )
                            prefHelper.put(
                                "pref_referral_code",
                                model.data.user.promocode
                            )
                            above100Factor = model.data.above100rsPurchaseFactor
                            below100Factor = model.data.below100rsPurchaseFactor

                            // The threshold is inclusive: money of 500 shows the redeem link, and
                            // 499 hides it.
                            if (model.data.user.money >= 500) {
                                tvRedeem.visibility = View.VISIBLE
                            } else {
                                tvRedeem.visibility = View.GONE
                            }
                        } else if (model.status == 2) {
                            alertSessionExpire(this@ProfileActivity)
                        } else {
                            showToast(this@ProfileActivity, model.message)
                        }
                    }
                }
            }
        )
    }

    private fun observerUpdateProfileResponse() {
        updateProfileModel = ViewModelProvider(this@ProfileActivity).get(UpdateProfileViewModel::class.java)
        updateProfileModel.updatePModel?.observe(
            this,
            object : Observer<UpdateProfileModel> {

                // On status 1 the response must contain data and user, or the !! operators throw.
                override fun onChanged(model: UpdateProfileModel?) {
                    hideProgress()
                    if (model != null) {
                        if (model.status == 1) {
                            prefHelper.put(
                                "pref_name",
                                model.data!!.user!!.name
                            )
                            prefHelper.put(
                                "pref_email",
                                model.data!!.user!!.email
                            )
                            prefHelper.put(
                                "pref_points",
                                model.data!!.user!!.points
                            )
                            prefHelper.put(
                                "pref_coins",
                                model.data!!.user?.money!!
                            )
                            showToast(
                                this@ProfileActivity,
                                "Profile details update successfully"
                            )
                            // The screen closes only after all four values are saved to
                            // preferences.
                            finish()
                        } else if (model.status == 2) {
                            alertSessionExpire(this@ProfileActivity)
                        } else {
                            showToast(
                                this@ProfileActivity,
                                model.message.toString()
                            )
                        }
                    }
                }
            }
        )
    }

    private fun addUpdateProfileData(): String {
        val json = JSONObject()
        json.put("name", etName.text.toString().trim())
        json.put("email", etEmail.text!!.toString().trim())
        json.put("city_id", 101)

        return json.toString()
    }

    private fun checkValues(): Boolean {
        // Whitespace-only names fail. On success the error is cleared by setting it to an empty
        // string.
        if (etName.text!!.trim().isEmpty()) {
            etNameLayout.error = "Please enter a valid name"
            return false
        } else {
            etNameLayout.error = ""
        }

        // Reached only when the name passes, so a bad name leaves the email error unchanged. The
        // email must be non-empty and its trimmed value must match Patterns.EMAIL_ADDRESS.
        if (etEmail.text.toString().isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(
                etEmail.text.toString().trim()
            ).matches()
        ) {
            etEmailLayout.error = ""
            return true
        } else {
            etEmailLayout.error = "Please enter a valid email address"
            return false
        }
    }

    override fun onClick(view: View?) {
        // The tap sound plays for every click, even when validation then fails.
        soundOnButtonTap(prefHelper)
        // Assumes the clicked view is never null, since the !! throws otherwise.
        when (view!!.id) {
            R.id.ivBack -> closeActivity()
            R.id.ivSubmit -> {
                if (checkValues()) {
                    hideKeyboard(this@ProfileActivity, etName)
                    onSubmitBtnTap()
                }
            }
            R.id.tvChangePassword -> openNewPage(this@ProfileActivity, ChangePasswordActivity())
            // The factors from the last successful profile response go to RedeemActivity as
            // doubles.
            R.id.tvRedeem -> {
                val bundle = Bundle()
                bundle.putDouble("above100Factor", above100Factor)
                bundle.putDouble("below100Factor", below100Factor)
                openNewPage(this@ProfileActivity, RedeemActivity(), bundle)
            }
        }
    }

    /**
     * The empty override disables the system back action, so only ivBack closes this screen.
     */
    override fun onBackPressed() {}

    private fun closeActivity() {
        // The slide animation runs right after finish, and nothing happens while the overlay is
        // shown.
        if (!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this@ProfileActivity)
        }
    }
}
