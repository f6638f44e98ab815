/*
 * Shows the screen before act two: the stored points and a session wallet that adds the incoming
 * amount to the incoming wallet. setup runs once from onCreate, after prefHelper and iIntent are
 * assigned. Start forwards the round's extras unchanged to ActTwoActivity and finishes this
 * screen. The back arrow closes with a slide-left transition, while the system back key is
 * ignored.
 */
package com.galnotec.letsgoshopping.ui.start_game

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.isVisible
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.ui.acts.ActTwoActivity
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import kotlinx.android.synthetic.main.activity_start_play_act_two.*
import java.text.DecimalFormat

class StartPlayActTwoActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var prefHelper: PrefHelper
    private lateinit var iIntent: Intent

    /**
     * Uses the same three-digit grouping for both the coin count and the wallet label.
     */
    private val currentFormatter = DecimalFormat("#,###,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_play_act_two)
        prefHelper = PrefHelper(this)
        iIntent = intent
        setup()
    }

    private fun setup() {
        // Coins show only when the stored total is above zero. The !! throws if getInt yields
        // null.
        if (prefHelper.getInt("pref_points")!! > 0) {
            tvCoins.text = currentFormatter.format(prefHelper.getInt("pref_points")).toString()
            tvCoins.isVisible = true
        } else {
            tvCoins.isVisible = false
        }

        tvSessionWallet.isVisible = true
        val amount = iIntent.getStringExtra("amount")
        // The amount extra must be a decimal integer string, or parseInt throws. With amount "500"
        // and sessionWallet 1000 the label shows 1,500. If sessionWallet is missing, its -1
        // default gives 499.
        val sessionWalletNew = Integer.parseInt(amount!!) + intent.getIntExtra("sessionWallet", -1)
        tvSessionWallet.text = "Session Wallet: ${currentFormatter.format(sessionWalletNew)}"

        ivBack.setOnClickListener(this)
        tvStartPlay.setOnClickListener(this)
    }

    override fun onClick(p0: View?) {
        soundOnButtonTap(prefHelper)
        when (p0!!.id) {
            R.id.ivBack -> {
                closeActivity()
            }

            R.id.tvStartPlay -> {
                val bundle = Bundle()
                bundle.putInt("valueId", iIntent.getIntExtra("valueId", -1))
                bundle.putInt("countryId", iIntent.getIntExtra("countryId", -1))
                bundle.putString("amount", iIntent.getStringExtra("amount"))
                bundle.putInt("act3Amount", iIntent.getIntExtra("act3Amount", -1))
                // Forwards the incoming sessionWallet, not the sum shown on screen, so any
                // adding-up is left to the next screen.
                bundle.putInt("sessionWallet", intent.getIntExtra("sessionWallet", -1))
                bundle.putString("roomName", intent.getStringExtra("roomName"))

                openNewPage(this, ActTwoActivity(), bundle)
                // Finishing removes this screen from the back stack once act two is open.
                finish()
            }
        }
    }

    private fun closeActivity() {
        finish()
        Animatoo.animateSlideLeft(this)
    }

    /**
     * The system back key is ignored, so only ivBack closes the screen.
     */
    override fun onBackPressed() {}
}
