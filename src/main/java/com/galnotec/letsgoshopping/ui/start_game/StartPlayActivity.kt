/*
 * Shows the first pre-play screen, with the stored points and an invite-friend popup that slides
 * in when a stored timer and counter allow it. onCreate first parks the popup off-screen and
 * hidden; setup then runs checkInvitePopup before wiring the click listeners. The popup state
 * lives in two preferences: pref_invite_pop_up_time holds a millisecond timestamp as a string, and
 * pref_invite_pop_up_count holds 1 when the popup is due and 0 after it has shown. Start passes
 * room, value, country and amount extras to ActOneActivity and finishes this screen.
 */
package com.galnotec.letsgoshopping.ui.start_game

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.ui.acts.ActOneActivity
import com.galnotec.letsgoshopping.utils.getInviteTimeDifference
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showInviteFriendAlert
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import kotlinx.android.synthetic.main.activity_start_play.*
import java.text.DecimalFormat
import tyrantgit.explosionfield.ExplosionField

class StartPlayActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var prefHelper: PrefHelper
    private lateinit var iIntent: Intent

    private val currentFormatter = DecimalFormat("#,###,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_play)
        // A zero-length SlideOutLeft moves layInvite off-screen at once, so the later SlideInLeft
        // animates it in from the left.
        YoYo.with(Techniques.SlideOutLeft).duration(0).playOn(layInvite)
        layInvite.isVisible = false
        prefHelper = PrefHelper(this)
        iIntent = intent
        setup()
    }

    private fun setup() {
        checkInvitePopup()

        if (prefHelper.getInt("pref_points")!! > 0) {
            tvCoins.text = currentFormatter.format(prefHelper.getInt("pref_points")).toString()
            tvCoins.isVisible = true
        } else {
            tvCoins.isVisible = false
        }
        tvInviteFriend.setOnClickListener(this)
        layCloseInvite.setOnClickListener(this)
        tvStartPlay.setOnClickListener(this)
    }

    // Shows the invite popup once the stored time check passes, then resets the stored count and time
    private fun checkInvitePopup() {
        val currentTime = System.currentTimeMillis()
        // On the first run no time is stored. The else branch then records count 1 and the current
        // time.
        if (prefHelper.contains("pref_invite_pop_up_time")!!) {
            val previousTime = prefHelper.getString("pref_invite_pop_up_time")!!

            val hoursDiff = getInviteTimeDifference(previousTime.toLong())
            // When the check is false, the time and count are rewritten on every visit, so the
            // stored time keeps moving forward until a visit finds the check true.
            if (hoursDiff) {
                val prefPopUpCount = prefHelper.getInt("pref_invite_pop_up_count")

                if (prefPopUpCount != null) {
                    // Only count 1 shows the popup, and it is then set to 0. After that, later
                    // true checks show nothing until a false check stores count 1 again.
                    if (prefPopUpCount == 1) {
                        layInvite.isVisible = true
                        YoYo.with(Techniques.SlideInLeft).duration(700).playOn(layInvite)
                        prefHelper.put("pref_invite_pop_up_count", 0)
                        // Storing the current time here restarts the measured interval from the
                        // moment the popup appeared.
                        prefHelper.put("pref_invite_pop_up_time", currentTime.toString())
                    }
                }
            } else {
                prefHelper.put("pref_invite_pop_up_count", 1)
                prefHelper.put("pref_invite_pop_up_time", currentTime.toString())
            }
        } else {
            prefHelper.put("pref_invite_pop_up_count", 1)
            prefHelper.put("pref_invite_pop_up_time", currentTime.toString())
        }
    }

    override fun onClick(p0: View?) {
        soundOnButtonTap(prefHelper)
        when (p0!!.id) {
            R.id.layCloseInvite -> {
                val explosionField = ExplosionField.attach2Window(this)
                explosionField.explode(layInvite)
                // The 100 ms delay lets the explosion effect start before the view is moved
                // off-screen and hidden. That leaves the popup in the same parked state as at
                // onCreate.
                Handler(Looper.getMainLooper()).postDelayed({
                    YoYo.with(Techniques.SlideOutLeft).duration(0).playOn(layInvite)
                    layInvite.isVisible = false
                }, 100)
            }

            R.id.tvInviteFriend -> {
                showInviteFriendAlert(this, prefHelper)
            }

            R.id.tvStartPlay -> {
                val bundle = Bundle()
                // Only these four extras are forwarded, and absent int extras arrive as -1. The
                // sessionWallet, act3Amount and roomName keys read by the later screens are not
                // set here.
                bundle.putInt("roomId", iIntent.getIntExtra("roomId", -1))
                bundle.putInt("valueId", iIntent.getIntExtra("valueId", -1))
                bundle.putInt("countryId", iIntent.getIntExtra("countryId", -1))
                bundle.putString("amount", iIntent.getStringExtra("amount"))
                openNewPage(this, ActOneActivity(), bundle)
                // Finishing keeps this screen off the back stack once act one opens.
                finish()
            }
        }
    }

    private fun closeActivity() {
        finish()
        Animatoo.animateSlideLeft(this)
    }

    /**
     * Left empty so the system back key does nothing. The shown click handling offers no back
     * action, so only Start leaves this screen.
     */
    override fun onBackPressed() {}
}
