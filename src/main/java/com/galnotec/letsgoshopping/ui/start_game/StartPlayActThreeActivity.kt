/*
 * Shows the screen before act three: the stored points total and the session wallet taken from the
 * launching Intent. setup runs once from onCreate, after prefHelper and iIntent are assigned.
 * onClick relies on both being set. Start copies the round's extras into a Bundle, opens
 * ActThreeActivity and finishes this screen.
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
import com.galnotec.letsgoshopping.ui.acts.ActThreeActivity
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import kotlinx.android.synthetic.main.activity_start_play_act_three.*
import java.text.DecimalFormat

class StartPlayActThreeActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var prefHelper: PrefHelper
    /**
     * Holds the launching Intent captured in onCreate. Later reads through intent return the same
     * object unless setIntent replaces it.
     */
    private lateinit var iIntent: Intent
    /**
     * Groups digits in threes using the default locale's separator, so 1234567 shows as 1,234,567
     * where that separator is a comma.
     */
    private val formatter = DecimalFormat("#,###,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_start_play_act_three)
        prefHelper = PrefHelper(this)
        iIntent = intent
        setup()
    }

    private fun setup() {
        // Coins show only for a positive stored total, and zero hides the view. The !! throws if
        // getInt yields null.
        if (prefHelper.getInt("pref_points")!! > 0) {
            tvCoins.text = formatter.format(prefHelper.getInt("pref_points")).toString()
            tvCoins.isVisible = true
        } else {
            tvCoins.isVisible = false
        }

        ivBack.setOnClickListener(this)
        tvStartPlay.setOnClickListener(this)

        tvSessionWallet.isVisible = true
        // A missing sessionWallet extra falls back to -1, which is then displayed as -1.
        tvSessionWallet.text = "${getString(R.string.session_wallet)} ${formatter.format(intent.getIntExtra("sessionWallet", -1))}"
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

                bundle.putInt("act3Amount", iIntent.getIntExtra("act3Amount", -1))
                bundle.putString("amount", iIntent.getStringExtra("amount"))
                bundle.putInt("sessionWallet", iIntent.getIntExtra("sessionWallet", -1))
                bundle.putString("roomName", intent.getStringExtra("roomName"))

                openNewPage(this, ActThreeActivity(), bundle)
                // Finishing after the launch keeps this screen off the back stack, so leaving act
                // three does not return here.
                finish()
            }
        }
    }

    private fun closeActivity() {
        finish()
        Animatoo.animateSlideLeft(this)
    }

    /**
     * Left empty so the system back key does nothing, and only ivBack leaves this screen.
     */
    override fun onBackPressed() {}
}
