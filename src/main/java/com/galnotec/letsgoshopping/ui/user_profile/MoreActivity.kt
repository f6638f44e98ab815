/*
 * Runs a settings and information screen. Every registered view sends its taps to one onClick
 * dispatcher. The dispatcher opens other pages, opens web pages through WebViewHelper with a title
 * and url Bundle, flips the music and sound flags stored in PrefHelper, or starts a logout. Logout
 * goes through a confirmation dialog, an internet check and a progress overlay, then calls
 * LogoutViewModel. The LiveData observer registered in setup handles the reply and branches on its
 * status. isProgressShow is shared between the progress methods and closeActivity, so the back
 * icon is ignored while a logout request is pending.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.helpers.SoundHelper
import com.galnotec.letsgoshopping.helpers.WebViewHelper
import com.galnotec.letsgoshopping.models.profile.LogoutModel
import com.galnotec.letsgoshopping.ui.registration.LoginActivity
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertOk
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.openSinglePage
import com.galnotec.letsgoshopping.utils.showInviteFriendAlert
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.LogoutViewModel

/**
 * The activity is itself the click listener for every view wired up in setup, so adding a tappable
 * view needs both a registration there and a branch in onClick.
 */
class MoreActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    private lateinit var logoutModel: LogoutViewModel
    /**
     * True only between showProgress and hideProgress; closeActivity reads it instead of checking
     * the overlay's visibility.
     */
    private var isProgressShow = false
    /**
     * Stays null until the first music tap creates it.
     */
    private var soundHelper: SoundHelper? = null
    private var isNotificationOn = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more)

        // Must be assigned before setup, because setup reads preferences straight away.
        prefHelper = PrefHelper(this)

        setup()
    }

    private fun setup() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvProfile).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layNotification).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvCashPrize).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvTerms).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvRules).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLogout).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvShare).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvFaq).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvHowToPlay).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvPrivacyPolicy).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvWebsite).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivMusic).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivSound).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLicense).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLogs).setOnClickListener(this)
        // The referral code is read once when the page is built and is not refreshed afterwards.
        findViewById<AppCompatTextView>(R.id.tvPromoCode).text = prefHelper.getString("pref_referral_code")

        // The music switch image mirrors the stored flag: true shows ic_switch_on, false shows
        // ic_switch_off.
        if (prefHelper.getBoolean("pref_music_enabled")!!) {
            findViewById<AppCompatImageView>(R.id.ivMusic).setImageResource(R.drawable.ic_switch_on)
        } else {
            findViewById<AppCompatImageView>(R.id.ivMusic).setImageResource(R.drawable.ic_switch_off)
        }
        showSoundSetting()

        // Besides registering the observer, this assigns the lateinit logoutModel field, which
        // onLogoutTap needs before any logout can start.
        observerLogoutDataResponse()
    }

    private fun showProgress() {
        isProgressShow = true
        findViewById<View>(R.id.layProgress).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        findViewById<View>(R.id.layProgress).visibility = View.GONE
    }

    // Shows the current sound setting on the sound switch
    private fun showSoundSetting() {
        if (prefHelper.getBoolean("pref_sound_enabled")!!) {
            findViewById<AppCompatImageView>(R.id.ivSound).setImageResource(R.drawable.ic_switch_on)
        } else {
            findViewById<AppCompatImageView>(R.id.ivSound).setImageResource(R.drawable.ic_switch_off)
        }
    }

    private fun onLogoutTap() {
        // Without a connection the method returns before showProgress, so the overlay is not shown
        // and the back icon still works.
        if (isInternetAvailable(this).not()) {
            alertInternet(this)
            return
        }

        showProgress()
        val authorization = prefHelper.getString("pref_auth_token")!!
        // The stored token is sent with a "Bearer " prefix, so a stored value abc is passed as
        // "Bearer abc".
        logoutModel.callLogoutMethod("Bearer $authorization")
    }

    private fun observerLogoutDataResponse() {
        logoutModel = ViewModelProvider(this).get(LogoutViewModel::class.java)
        // The observer is bound to this activity's lifecycle, so replies are delivered only while
        // the page is active.
        logoutModel.logoutModel?.observe(this, object : Observer<LogoutModel?> {
            override fun onChanged(t: LogoutModel?) {
                // The overlay is hidden for every delivered value, including null, before the
                // status is examined.
                hideProgress()
                if (t != null) {
                    // Status 1 clears all stored preferences, including the auth token, before
                    // opening LoginActivity. Status 2 shows the session expired alert, and any
                    // other status shows the server's message as a toast.
                    if (t.status == 1) {
                        prefHelper.clear()

                        openSinglePage(LoginActivity())
                    } else if (t.status == 2) {
                        alertSessionExpire(this@MoreActivity)
                    } else {
                        showToast(this@MoreActivity, t.message!!)
                    }
                }
            }
        })
    }

    private fun showLogoutAlert() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back presses and outside taps do not dismiss the dialog, so only the cancel or confirm
        // button closes it.
        dialog.setCancelable(false)
        // The window background is made transparent so that only the dialog layout's own
        // background shows.
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog_logout)

        dialog.findViewById<AppCompatTextView>(R.id.tvTitle).text = getString(R.string.logout_title)
        dialog.findViewById<AppCompatTextView>(R.id.tvMsg).text = getString(R.string.logout_alert)
        val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
        tvCancel.text = resources.getString(android.R.string.cancel)
        val tvConfirm = dialog.findViewById<AppCompatTextView>(R.id.tvConfirm)
        tvConfirm.text = resources.getString(R.string.logout)

        tvCancel.setOnClickListener { dialog.cancel() }

        tvConfirm.setOnClickListener {
            // The logout starts before the dialog closes. When offline, onLogoutTap shows the
            // internet alert instead, and the dialog still closes.
            onLogoutTap()
            dialog.cancel()
        }

        dialog.show()
    }

    private fun onMusicBtnTap() {
        // The helper is created on the first tap and reused on later taps.
        if (soundHelper == null) {
            soundHelper = SoundHelper(this, prefHelper)
        }

        // The flag is flipped, the switch image updated and music stopped or started to match. For
        // example, a stored true becomes false, the image shows off and musicStop is called.
        if (prefHelper.getBoolean("pref_music_enabled")!!) {
            prefHelper.put("pref_music_enabled", false)

            findViewById<AppCompatImageView>(R.id.ivMusic).setImageResource(R.drawable.ic_switch_off)
            soundHelper!!.musicStop()
        } else {
            prefHelper.put("pref_music_enabled", true)

            findViewById<AppCompatImageView>(R.id.ivMusic).setImageResource(R.drawable.ic_switch_on)
            soundHelper!!.musicPlay()
        }
    }

    override fun onClick(v: View) {
        // The tap sound is played before dispatch for every view. On the sound switch it is played
        // while the old flag is still stored, so turning sound off still plays this last tap.
        soundOnButtonTap(prefHelper)

        when (v.id) {
            R.id.ivBack -> closeActivity()
            R.id.tvProfile -> openNewPage(ProfileActivity())
            R.id.layNotification -> openNewPage(NotificationActivity())
            // Shows a fixed title and prize text in an alert; nothing here is read from
            // preferences or the server.
            R.id.tvCashPrize -> alertOk("Today YOU can participate in",
                    "Daily WIN EXACT MATCH upto: \n Rs 75,00 \n WEEKLY POT : Rs 25,000 \n WEEKLY ACTIVE USER'S POT: \n Rs 5,000")

            // Each web entry packs a title and a url into a new Bundle and hands it to openNewPage
            // together with a new WebViewHelper.
            R.id.tvFaq -> {
                val data = Bundle()
                data.putString("title", "FAQ")
                data.putString("url", "https://www.game-portal.example/docs/faq.php")
                openNewPage(WebViewHelper(), data)
            }
            R.id.tvHowToPlay -> {
                val data = Bundle()
                data.putString("title", "How to Play")
                data.putString("url", "https://www.game-portal.example/docs/flow.php")
                openNewPage(WebViewHelper(), data)
            }
            R.id.tvTerms -> {
                val data = Bundle()
                data.putString("title", "Terms and Conditions")
                data.putString("url", "https://www.game-portal.example/docs/terms.php")
                openNewPage(WebViewHelper(), data)
            }
            R.id.tvRules -> {
                val data = Bundle()
                data.putString("title", "Game Rules")
                data.putString("url", "https://www.game-portal.example/docs/rules.php")
                openNewPage(WebViewHelper(), data)
            }
            R.id.tvPrivacyPolicy -> {
                val data = Bundle()
                data.putString("title", "Privacy Policy")
                data.putString("url", "https://www.game-portal.example/docs/privacy-policy.php")
                openNewPage(WebViewHelper(), data)
            }
            R.id.tvWebsite -> {
                val data = Bundle()
                data.putString("title", "Let's Go Shopping")
                data.putString("url", "https://www.game-portal.example/")
                openNewPage(WebViewHelper(), data)
            }
            R.id.tvShare -> showInviteFriendAlert(this, prefHelper)
            R.id.tvLicense -> openNewPage(LicenseActivity())
            R.id.tvLogs -> openNewPage(LogsActivity())
            R.id.ivMusic -> onMusicBtnTap()
            // Flips the stored sound flag and the switch image directly, in the same way
            // showSoundSetting chooses the image.
            R.id.ivSound -> {
                if (prefHelper.getBoolean("pref_sound_enabled")!!) {
                    prefHelper.put("pref_sound_enabled", false)
                    findViewById<AppCompatImageView>(R.id.ivSound).setImageResource(R.drawable.ic_switch_off)
                } else {
                    prefHelper.put("pref_sound_enabled", true)
                    findViewById<AppCompatImageView>(R.id.ivSound).setImageResource(R.drawable.ic_switch_on)
                }
            }
            // This only asks for confirmation; the request itself is sent from the dialog's
            // confirm button.
            R.id.tvLogout -> showLogoutAlert()
        }
    }

    private fun closeActivity() {
        // While the logout overlay is visible the back icon does nothing, so the page stays open
        // until the observer receives the reply.
        if (!isProgressShow) {
            finish()
        }
    }

    // The system back action is ignored; the back icon closes the page instead
    override fun onBackPressed() {
    }
}
