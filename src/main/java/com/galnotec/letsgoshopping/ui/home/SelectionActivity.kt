/*
 * Shows the home menu: the user's name and balances from stored preferences, a grid of buttons
 * that slide in on launch and each open another screen, and a daily-gift panel. onCreate wires
 * everything through setup, which builds the ProfileViewModel and attaches its observer before
 * onResume asks the server for the profile. Each successful response is written back to PrefHelper
 * and then re-read by setPointsValue, so preferences are the shared state between the network
 * result, this screen and other screens. A response may show an update dialog, open the spin
 * wheel, or reveal the gift panel.
 */
package com.galnotec.letsgoshopping.ui.home

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.ui.daily_challenge.DailyChallengesActivity
import com.galnotec.letsgoshopping.ui.purchase.BuyCoinsActivity
import com.galnotec.letsgoshopping.ui.quest_board.CashPrizeActivity
import com.galnotec.letsgoshopping.ui.quest_board.SelectOptionActivity
import com.galnotec.letsgoshopping.ui.user_profile.MoreActivity
import com.galnotec.letsgoshopping.ui.user_profile.NotificationActivity
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertOk
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ProfileViewModel

import java.text.DecimalFormat

import tyrantgit.explosionfield.ExplosionField

class SelectionActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Starts false and is not set to true in this class, so the profile request is made from
     * onResume rather than from setup.
     */
    private var isFirstTime: Boolean = false
    private lateinit var prefHelper: PrefHelper
    /**
     * Groups digits in threes, so 1234567 is shown as "1,234,567" in an English locale.
     */
    private val currentFormatter: DecimalFormat = DecimalFormat("#,###,###")
    lateinit var profileModel: ProfileViewModel

    private lateinit var letsPlayExitAnim: YoYo.AnimationComposer
    private lateinit var letsPlayEnterAnim: YoYo.AnimationComposer

    private lateinit var purchasedExitAnim: YoYo.AnimationComposer
    private lateinit var purchasedEnterAnim: YoYo.AnimationComposer

    private lateinit var leaderBoardExitAnim: YoYo.AnimationComposer
    private lateinit var leaderBoardEnterAnim: YoYo.AnimationComposer

    private lateinit var moreExitAnim: YoYo.AnimationComposer
    private lateinit var moreEnterAnim: YoYo.AnimationComposer

    private lateinit var cashPrizeExitAnim: YoYo.AnimationComposer
    private lateinit var cashPrizeEnterAnim: YoYo.AnimationComposer

    private lateinit var winningsExitAnim: YoYo.AnimationComposer
    private lateinit var winningsEnterAnim: YoYo.AnimationComposer

    private lateinit var dailyChallengeExitAnim: YoYo.AnimationComposer
    private lateinit var dailyChallengeEnterAnim: YoYo.AnimationComposer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selection)
        // A zero-length SlideOutLeft parks the gift panel off-screen to the left, so the later
        // SlideInLeft starts from there when a gift arrives.
        YoYo.with(Techniques.SlideOutLeft).duration(0).playOn(findViewById(R.id.layGift))
        findViewById<RelativeLayout>(R.id.layGift).visibility = View.GONE
        prefHelper = PrefHelper(this)

        // The animations must be built before setup, because initButtonAnimations plays them on
        // the buttons at once.
        initButtonAnimations()
        setup()
    }

    override fun onResume() {
        super.onResume()
        // Re-reads preferences on every return, so balances changed on another screen show before
        // the network reply arrives.
        setPointsValue()
        // profileModel is lateinit and is only assigned in observerProfileResponse, so the check
        // avoids touching it before setup has run.
        if (!isFirstTime && ::profileModel.isInitialized)
            getUserProfile()
    }

    private fun setup() {
        setPointsValue()
        findViewById<LinearLayout>(R.id.layLetsPlay).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layMore).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layLeaderBoard).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layPurchased).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvHome).setOnClickListener(this)
        findViewById<RelativeLayout>(R.id.layClose).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layCashPrize).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layWinnings).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivNotification).setOnClickListener(this)
        findViewById<LinearLayout>(R.id.layDailyChallenge).setOnClickListener(this)

        // The observer has to exist before any request is made, or the reply would have nothing to
        // update.
        observerProfileResponse()
        if (isFirstTime) {
            isFirstTime = false
            getUserProfile()
        }
    }

    private fun initButtonAnimations() {
        // Each button gets a zero-length exit and a 500 ms entry; playing the exit hides the
        // button off to the right straight away.
        letsPlayExitAnim = YoYo.with(Techniques.SlideOutRight).duration(0)
        letsPlayEnterAnim = YoYo.with(Techniques.SlideInRight).duration(500)

        purchasedExitAnim = YoYo.with(Techniques.SlideOutRight).duration(0)
        purchasedEnterAnim = YoYo.with(Techniques.SlideInRight).duration(500)

        leaderBoardExitAnim = YoYo.with(Techniques.SlideOutRight).duration(0)
        leaderBoardEnterAnim = YoYo.with(Techniques.SlideInRight).duration(500)

        moreExitAnim = YoYo.with(Techniques.SlideOutRight).duration(0)
        moreEnterAnim = YoYo.with(Techniques.SlideInRight).duration(500)

        cashPrizeExitAnim = YoYo.with(Techniques.SlideOutRight).duration(0)
        cashPrizeEnterAnim = YoYo.with(Techniques.SlideInRight).duration(500)

        winningsExitAnim = YoYo.with(Techniques.SlideOutRight).duration(0)
        winningsEnterAnim = YoYo.with(Techniques.SlideInRight).duration(500)

        dailyChallengeExitAnim = YoYo.with(Techniques.SlideOutRight).duration(0)
        dailyChallengeEnterAnim = YoYo.with(Techniques.SlideInRight).duration(500)

        // The buttons are pushed off-screen now and slide back in 800 ms later, which gives the
        // layout time to appear first.
        closeBt()
        Handler(Looper.getMainLooper()).postDelayed({
            openBt()
        }, 800)
    }

    private fun getUserProfile() {
        // With no connection, an alert is shown and no request is made, so the screen keeps the
        // values already stored.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        // Needs an auth token in preferences; the !! throws if none is stored. A missing device
        // token is sent as an empty string instead.
        val accessToken: String = "Bearer ${prefHelper.getString("pref_auth_token")!!}"
        val deviceToken = prefHelper.getString("pref_device_token")
        profileModel.callProfileMethod(accessToken, deviceToken ?: "")
    }

    @SuppressLint("SetTextI18n")
    private fun observerProfileResponse() {
        // Scoped to this activity, so the same ViewModel and its LiveData are returned after a
        // configuration change.
        profileModel = ViewModelProvider(this).get(ProfileViewModel::class.java)
        // If the ViewModel exposes no LiveData, nothing is observed and the screen only ever shows
        // stored values.
        profileModel.profileModel?.observe(this, Observer {
            it?.let {
                // Status 1 is handled as a successful profile, 2 as an expired session, and any
                // other value is shown to the user as a toast with the server message.
                when (it.status) {
                    1 -> {
                        val data = it.data
                        prefHelper.put("pref_points", data.user.points)
                        prefHelper.put("pref_coins", data.user.money)
                        prefHelper.put("pref_referral_code", it.data.user.promocode)
                        // A flag value of 1 hides the daily challenge button; any other value
                        // shows it.
                        if (data.hide_daily_challenge == 1)
                            findViewById<LinearLayout>(R.id.layDailyChallenge).visibility =
                                View.GONE
                        else
                            findViewById<LinearLayout>(R.id.layDailyChallenge).visibility =
                                View.VISIBLE

                        // A count of 3 shows the badge with "3". At 0 the badge is hidden, but its
                        // text is still updated.
                        if (data.unreadMessages >= 1) {
                            findViewById<AppCompatTextView>(R.id.tvNotificationCount).visibility =
                                View.VISIBLE
                            findViewById<AppCompatTextView>(R.id.tvNotificationCount).text =
                                data.unreadMessages.toString()
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvNotificationCount).visibility =
                                View.GONE
                            findViewById<AppCompatTextView>(R.id.tvNotificationCount).text =
                                data.unreadMessages.toString()
                        }
                        // Runs after the new points and coins are saved, so the labels show the
                        // server values.
                        setPointsValue()
                        // When an update is required, the dialog takes priority and no gift is
                        // offered.
                        if (!isForceUpdate(data.androidVersion) && data.dailyGift != null) {
                            // A giftNo of -1 or 0 means there is nothing to show.
                            if (data.dailyGift!!.giftNo != -1 && data.dailyGift!!.giftNo != 0) {
                                // A gift described exactly as "Spin Wheel" opens its own screen
                                // instead of the gift panel.
                                if (data.dailyGift!!.giftDescription == "Spin Wheel") {
                                    openNewPage(SpinWheelActivity())
                                } else {
                                    findViewById<RelativeLayout>(R.id.layGift).visibility =
                                        View.VISIBLE
                                    // The panel is made visible before the slide, so the 700 ms
                                    // entry starts from the off-screen spot set in onCreate.
                                    YoYo.with(Techniques.SlideInLeft).duration(700)
                                        .playOn(findViewById(R.id.layGift))

                                    // The gift image path from the server is appended to a fixed
                                    // base URL.
                                    Glide.with(this)
                                        .load("http://admin.prize-app.example/${data.dailyGift!!.graphic}")
                                        .into(findViewById<AppCompatImageView>(R.id.ivGift))
                                    findViewById<AppCompatTextView>(R.id.tvGiftName).text =
                                        "${getString(R.string.you_have_won)} ${data.dailyGift!!.giftDescription}"
                                }
                            }
                        }
                    }
                    2 -> {
                        alertSessionExpire(this)
                    }
                    else ->
                        showToast(this, it.message)
                }
            }
        })
    }

    /**
     * Any version number above 25 counts as a required update: 26 shows the dialog and returns
     * true, while 25 returns false with no dialog.
     */
    private fun isForceUpdate(androidVersion: Int): Boolean {
        if (25 < androidVersion) {
            val title = getString(R.string.update_available)
            val message = getString(R.string.update_available_desc)
            alertOk(this, title, message, false)
            return true
        }
        return false
    }

    @SuppressLint("SetTextI18n")
    private fun setPointsValue() {
        // Missing preference values fall back to whatever PrefHelper returns for an absent key.
        findViewById<AppCompatTextView>(R.id.tvName).text = prefHelper.getString("pref_name")
        findViewById<AppCompatTextView>(R.id.tvCoins).text =
            currentFormatter.format(prefHelper.getInt("pref_points")).toString()
        findViewById<AppCompatTextView>(R.id.tvPoints).text =
            currentFormatter.format(prefHelper.getInt("pref_coins")).toString()
    }

    override fun onClick(view: View?) {
        // The tap sound is played before the view id is checked, so it plays for every registered
        // view.
        soundOnButtonTap(prefHelper)
        // Only views registered in setup call this listener, so view is not null in practice.
        when (view!!.id) {
            R.id.layLetsPlay -> {
                openNewPage(SelectRoomActivity())
            }
            R.id.layDailyChallenge -> {
                openNewPage(DailyChallengesActivity())
            }
            R.id.ivNotification -> {
                openNewPage(NotificationActivity())
            }
            R.id.layWinnings -> {
                openNewPage(WinningsActivity())
            }
            R.id.layCashPrize -> {
                openNewPage(CashPrizeActivity())
            }
            R.id.layClose -> {
                // The explosion effect runs on the panel's current image, and getUserProfile then
                // refreshes balances that the gift may have changed.
                ExplosionField.attach2Window(this).explode(findViewById(R.id.layGift))
                getUserProfile()
                // The 100 ms delay lets the explosion begin before the panel is reset. Handler()
                // uses the looper of the current thread, which is the main thread here.
                Handler().postDelayed({
                    // The panel is moved back off-screen so that the next SlideInLeft starts from
                    // the left again.
                    YoYo.with(Techniques.SlideOutLeft).duration(0).playOn(findViewById(R.id.layGift))
                    findViewById<RelativeLayout>(R.id.layGift).visibility = View.GONE
                }, 100)
            }
            R.id.layPurchased -> {
                openNewPage(BuyCoinsActivity())
            }
            R.id.layLeaderBoard -> {
                openNewPage(SelectOptionActivity())
            }
            R.id.tvHome -> {
                // Same as closing the panel, except it is hidden at once and not moved back
                // off-screen.
                ExplosionField.attach2Window(this).explode(findViewById(R.id.layGift))
                getUserProfile()
                findViewById<RelativeLayout>(R.id.layGift).visibility = View.GONE
            }
            R.id.layMore -> {
                openNewPage(MoreActivity())
            }
        }
    }

    /**
     * Plays the 500 ms entry animations on the seven menu buttons at the same time.
     */
    private fun openBt() {
        letsPlayEnterAnim.playOn(findViewById(R.id.layLetsPlay))
        dailyChallengeEnterAnim.playOn(findViewById(R.id.layDailyChallenge))
        winningsEnterAnim.playOn(findViewById(R.id.layWinnings))
        cashPrizeEnterAnim.playOn(findViewById(R.id.layCashPrize))
        purchasedEnterAnim.playOn(findViewById(R.id.layPurchased))
        leaderBoardEnterAnim.playOn(findViewById(R.id.layLeaderBoard))
        moreEnterAnim.playOn(findViewById(R.id.layMore))
    }

    /**
     * Because the exit animations have zero length, all seven buttons are off-screen as soon as
     * this returns.
     */
    private fun closeBt() {
        letsPlayExitAnim.playOn(findViewById(R.id.layLetsPlay))
        dailyChallengeExitAnim.playOn(findViewById(R.id.layDailyChallenge))
        winningsExitAnim.playOn(findViewById(R.id.layWinnings))
        cashPrizeExitAnim.playOn(findViewById(R.id.layCashPrize))
        purchasedExitAnim.playOn(findViewById(R.id.layPurchased))
        leaderBoardExitAnim.playOn(findViewById(R.id.layLeaderBoard))
        moreExitAnim.playOn(findViewById(R.id.layMore))
    }

    private fun closeActivity() {
        finish()
        // Called after finish so the slide-left transition applies to this activity's exit.
        Animatoo.animateSlideLeft(this)
    }

    /**
     * Leaving out the super call means the default behaviour of finishing the activity never runs.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }
}
