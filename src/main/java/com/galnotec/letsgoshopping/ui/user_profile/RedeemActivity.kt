/*
 * Lets the user convert part of their wallet money into coins. onCreate reads the two conversion
 * factors from the starting Intent. setup then shows the stored wallet amount, previews the coins
 * on every edit and registers the response observer. Submit checks the amount against the wallet
 * and posts it through RedeemCoinsViewModel. The observer saves the returned points and money to
 * PrefHelper and closes the screen. isProgressShow stops ivBack from closing the screen while a
 * request is in flight.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.RedeemCoinsModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.formatAmount
import com.galnotec.letsgoshopping.utils.hideKeyboard
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.RedeemCoinsViewModel
import kotlinx.android.synthetic.main.activity_redeem.*
import org.json.JSONObject

class RedeemActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    private var redeemModel: RedeemCoinsViewModel? = null
    private var isProgressShow: Boolean = false
    /**
     * These multipliers are applied by coinsFor. Each one stays 0.0 when the Intent lacks its
     * extra, and the preview then reads 0.
     */
    private var above100Factor: Double = 0.0
    private var below100Factor: Double = 0.0
    private var walletMoney: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_redeem)
        prefHelper = PrefHelper(this@RedeemActivity)
        above100Factor = intent.getDoubleExtra("above100Factor", 0.0)
        below100Factor = intent.getDoubleExtra("below100Factor", 0.0)
        setup()
    }

    private fun setup() {
        // pref_coins holds the wallet money, pref_points the coins (as in SelectionActivity)
        walletMoney = prefHelper.getInt("pref_coins") ?: 0
        tvMoney.text = formatAmount(walletMoney)
        tvCoins.text = formatAmount(0)
        // The preview is recomputed on each edit. Text that is not a whole number counts as 0.
        etAmount.doAfterTextChanged { tvCoins.text = formatAmount(coinsFor(enteredAmount())) }

        ivBack.setOnClickListener(this)
        ivSubmit.setOnClickListener(this)
        observerRedeemResponse()
    }

    /**
     * The system back action does nothing here. The only way out is ivBack, through closeActivity.
     */
    override fun onBackPressed() {}

    override fun onClick(v: View?) {
        soundOnButtonTap(prefHelper)
        when (v!!.id) {
            R.id.ivBack -> closeActivity()
            R.id.ivSubmit -> {
                // The request is sent only when checkValues passes. checkValues also sets or
                // clears the field error.
                if (checkValues()) {
                    hideKeyboard(etAmount)
                    onRedeemTap()
                }
            }
        }
    }

    private fun onRedeemTap() {
        if (isInternetAvailable(this@RedeemActivity)) {
            showProgress()
            // observerRedeemResponse, called from setup, sets redeemModel before any tap is
            // possible. A stored auth token is required, because the !! throws when it is missing.
            redeemModel?.callRedeemMethod(
                "Bearer " + prefHelper.getString("pref_auth_token")!!,
                addRedeemData()
            )
        } else {
            alertInternet()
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

    private fun observerRedeemResponse() {
        redeemModel = ViewModelProvider(this@RedeemActivity)[RedeemCoinsViewModel::class.java]
        redeemModel?.redeemModel
            ?.observe(this@RedeemActivity, object : Observer<RedeemCoinsModel> {
                override fun onChanged(model: RedeemCoinsModel?) {
                    // The progress is hidden first because closeActivity refuses to finish while
                    // isProgressShow is true. A null reply does nothing beyond hiding the
                    // progress.
                    hideProgress()
                    model?.let {
                        // Status 1 stores the new balances and closes the screen. Status 2 calls
                        // alertSessionExpire. Any other value shows the server's message.
                        if (model.status == 1) {
                            prefHelper.put("pref_points", model.data.points)
                            prefHelper.put("pref_coins", model.data.money)
                            showToast(this@RedeemActivity, "Coins added to your wallet successfully")
                            closeActivity()
                        } else if (model.status == 2) {
                            alertSessionExpire()
                        } else {
                            showToast(this@RedeemActivity, model.message)
                        }
                    }
                }
            })
    }

    /* Builds the JSON request body for the redeem call */
    private fun addRedeemData(): String {
        val json = JSONObject()
        // For example, typing " 250 " sends {"money":250}, because enteredAmount trims the text
        // first.
        json.put("money", enteredAmount())

        return json.toString()
    }

    private fun enteredAmount(): Int {
        // Empty text, non-numeric text and numbers outside the Int range all give 0.
        return etAmount.text.toString().trim().toIntOrNull() ?: 0
    }

    private fun coinsFor(amount: Int): Int {
        // Amounts under 100 use below100Factor, and 100 or more use above100Factor. toInt
        // truncates the result: with factors 0.5 and 1.5, 99 gives 49 (from 49.5) and 100 gives
        // 150.
        return if (amount < 100) (amount * below100Factor).toInt() else (amount * above100Factor).toInt()
    }

    private fun checkValues(): Boolean {
        // Input that is empty or not a number reads as 0 and is rejected, so only positive amounts
        // are sent. An amount exactly equal to walletMoney passes.
        if (enteredAmount() <= 0) {
            etAmountLayout.error = "Please enter an amount."
            return false
        } else if (enteredAmount() > walletMoney) {
            etAmountLayout.error = "Amount can't be more than your wallet money."
            return false
        } else {
            etAmountLayout.error = ""
        }
        return true
    }

    private fun closeActivity() {
        // Closing is ignored while a request is in flight. Otherwise finish() runs, followed by
        // the slide-left transition.
        if (!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this@RedeemActivity)
        }
    }
}
