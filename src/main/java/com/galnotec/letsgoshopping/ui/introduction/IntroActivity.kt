/*
 * Shows the instructions screen before one of three game acts and loads that act's instructions
 * from the server through InstructionsViewModel. The act is chosen by which intent extra is
 * present, isFromActTwo or isFromActThree, and defaults to act 1. setup wires the clicks, fills
 * the session wallet label, registers the LiveData observer and then sends the request. The
 * observer fills the title and description, swapping the placeholder tokens for the room amount,
 * room name and wallet text. Play passes selected extras on to the matching start activity and
 * finishes this screen.
 */
package com.galnotec.letsgoshopping.ui.introduction

import android.content.Intent
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.ui.purchase.BuyCoinsActivity
import com.galnotec.letsgoshopping.ui.start_game.StartPlayActThreeActivity
import com.galnotec.letsgoshopping.ui.start_game.StartPlayActTwoActivity
import com.galnotec.letsgoshopping.ui.start_game.StartPlayActivity
import com.galnotec.letsgoshopping.ui.user_profile.GameRulesActivity
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.setTextHTML
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.InstructionsViewModel
import java.text.DecimalFormat
import org.json.JSONObject

class IntroActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned in observerInstructionResponse; getActInstructions calls it through ?. so a request
     * made before that assignment would be skipped without error.
     */
    private var instructionsModel: InstructionsViewModel? = null
    /**
     * Set by showProgress and cleared by hideProgress; closeActivity reads it so the back icon
     * does nothing while a request is pending.
     */
    private var isProgressShow = false
    private lateinit var iIntent: Intent
    private lateinit var prefHelper: PrefHelper
    /**
     * Groups digits in threes, so 1500000 formats as "1,500,000", with the default locale's
     * grouping symbol.
     */
    private val currentFormatter = DecimalFormat("#,###,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_intro)

        prefHelper = PrefHelper(this)
        iIntent = intent
        setup()
    }

    private fun setup() {
        // isFromActTwo is tested before isFromActThree here and in showSessionWallet,
        // addInstructionsData and onClick, so act 2 wins if both extras are present.
        findViewById<AppCompatTextView>(R.id.tvActNumber).text = if (intent.hasExtra("isFromActTwo")) "Act 2" else if (intent.hasExtra("isFromActThree")) "Act 3" else "Act 1"
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatImageView>(R.id.ivRules).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvPlay).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvBuyCoins).setOnClickListener(this)

        // Order matters: the wallet label must be filled before the observer reads it for
        // session_wallet, and the observer is registered before the request is sent.
        showSessionWallet()
        observerInstructionResponse()
        getActInstructions()
    }

    private fun showSessionWallet() {
        when {
            intent.hasExtra("isFromActTwo") -> {
                findViewById<AppCompatTextView>(R.id.tvSessionWallet).visibility = View.VISIBLE
                // For act 2 the bid is added to the carried wallet: sessionWallet 2000 and amount
                // "500" display "Session Wallet: 2,500". A missing amount throws at !!, a
                // non-numeric one throws in toInt, and a missing sessionWallet starts from -1.
                var amount = intent.getIntExtra("sessionWallet", -1)
                val bidValue = intent.getStringExtra("amount")!!
                amount += bidValue.toInt()
                findViewById<AppCompatTextView>(R.id.tvSessionWallet).text = "Session Wallet: ${currentFormatter.format(amount)}"
            }
            intent.hasExtra("isFromActThree") -> {
                findViewById<AppCompatTextView>(R.id.tvSessionWallet).visibility = View.VISIBLE
                // Act 3 shows the carried wallet unchanged, without adding the amount.
                findViewById<AppCompatTextView>(R.id.tvSessionWallet).text = "Session Wallet: ${currentFormatter.format(intent.getIntExtra("sessionWallet", -1))}"
            }
            else -> {
                // Act 1 hides the label and clears its text, so any session_wallet token in act 1
                // text is replaced with an empty string.
                findViewById<AppCompatTextView>(R.id.tvSessionWallet).visibility = View.GONE
                findViewById<AppCompatTextView>(R.id.tvSessionWallet).text = ""
            }
        }
    }

    private fun showProgress() {
        isProgressShow = true
        findViewById<View>(R.id.layProgress).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        findViewById<View>(R.id.layProgress).visibility = View.GONE
    }

    /**
     * With no connection only an alert is shown; the progress overlay stays hidden and nothing
     * here retries.
     */
    private fun getActInstructions() {
        if (isInternetAvailable(this)) {
            showProgress()
            // The token is read from preferences and sent as a Bearer header; a missing token
            // throws at !!.
            instructionsModel?.callInstructionsMethod("Bearer ${prefHelper.getString("pref_auth_token")!!}", addInstructionsData())
        } else {
            alertInternet(this)
        }
    }

    private fun addInstructionsData(): String {
        // Act 3 with countryId 7 yields {"country_id":7,"act_number":3}; a missing countryId is
        // sent as -1.
        val actNumber = if (intent.hasExtra("isFromActTwo")) 2 else if (intent.hasExtra("isFromActThree")) 3 else 1

        val jsonObject = JSONObject()
        jsonObject.put("country_id", iIntent.getIntExtra("countryId", -1))
        jsonObject.put("act_number", actNumber)

        return jsonObject.toString()
    }

    private fun observerInstructionResponse() {
        instructionsModel = ViewModelProvider(this).get(InstructionsViewModel::class.java)
        instructionsModel?.instructionsModel?.observe(this, Observer {
            // Runs for every emission, including null, so the overlay is dismissed whatever the
            // outcome.
            hideProgress()
            if (it != null) {
                // Status 1 fills the texts, status 2 shows the session expiry alert, and any other
                // status, including null, shows the server message as a toast.
                if (it.status != null && it.status == 1) {
                    var instructionTitle = it.data!!.instructionsTitle
                    var amount = intent.getStringExtra("amount")
                    // "25000" becomes "25,000" before substitution. If amount is absent, the !!
                    // below throws only when the text contains room_value.
                    if (!amount.isNullOrEmpty()) { amount = currentFormatter.format(amount.toInt()) }
                    if (instructionTitle.contains("room_value")) { instructionTitle = instructionTitle.replace("room_value", amount!!) }
                    if (instructionTitle.contains("room_name")) { instructionTitle = instructionTitle.replace("room_name", intent.getStringExtra("roomName")!!) }
                    // The wallet figure is read back from the label with its prefix removed, e.g.
                    // "2,500" for act 2.
                    if (instructionTitle.contains("session_wallet")) { instructionTitle = instructionTitle.replace("session_wallet", findViewById<AppCompatTextView>(R.id.tvSessionWallet).text.toString().replace("Session Wallet: ", "")) }
                    findViewById<AppCompatTextView>(R.id.tvTitle).text = setTextHTML(instructionTitle)
                    // Lets links in the HTML text respond to taps.
                    findViewById<AppCompatTextView>(R.id.tvTitle).movementMethod = LinkMovementMethod.getInstance()

                    var instructionDesc = it.data!!.instructionsDescription
                    // The description is substituted with the same three tokens as the title,
                    // checked in a different order.
                    if (instructionDesc.contains("session_wallet")) { instructionDesc = instructionDesc.replace("session_wallet", findViewById<AppCompatTextView>(R.id.tvSessionWallet).text.toString().replace("Session Wallet: ", "")) }
                    if (instructionDesc.contains("room_value")) { instructionDesc = instructionDesc.replace("room_value", amount!!) }
                    if (instructionDesc.contains("room_name")) { instructionDesc = instructionDesc.replace("room_name", intent.getStringExtra("roomName")!!) }
                    findViewById<AppCompatTextView>(R.id.tvDescription).text = setTextHTML(instructionDesc)
                    findViewById<AppCompatTextView>(R.id.tvDescription).movementMethod = LinkMovementMethod.getInstance()
                } else if (it.status != null && it.status == 2) {
                    alertSessionExpire(this)
                } else {
                    showToast(this, it.message)
                }
            }
        })
    }

    override fun onClick(view: View)
    {
        // The tap sound plays before dispatch for every handled view.
        prefHelper.soundOnButtonTap()
        when(view.id) {
            R.id.ivBack -> {
                closeActivity()
            }
            R.id.ivRules -> {
                openNewPage(this, GameRulesActivity())
            }
            R.id.tvBuyCoins -> {
                openNewPage(this, BuyCoinsActivity())
            }
            R.id.tvPlay -> {
                // Act 2 forwards the original sessionWallet extra, not the sum shown on screen;
                // finish drops this screen so returning skips it.
                if (intent.hasExtra("isFromActTwo")) {
                    val bundle = Bundle()
                    bundle.putInt("valueId", iIntent.getIntExtra("valueId", -1))
                    bundle.putInt("countryId", iIntent.getIntExtra("countryId", -1))
                    bundle.putString("amount", iIntent.getStringExtra("amount"))
                    bundle.putInt("act3Amount", iIntent.getIntExtra("act3Amount", -1))
                    bundle.putInt("sessionWallet", iIntent.getIntExtra("sessionWallet", -1))
                    bundle.putString("roomName", intent.getStringExtra("roomName"))
                    openNewPage(this, StartPlayActTwoActivity(), bundle)
                    finish()
                } else if (intent.hasExtra("isFromActThree")) {
                    val bundle = Bundle()
                    bundle.putInt("valueId", iIntent.getIntExtra("valueId", -1))
                    bundle.putInt("countryId", iIntent.getIntExtra("countryId", -1))
                    bundle.putInt("act3Amount", iIntent.getIntExtra("act3Amount", -1))
                    bundle.putString("amount", iIntent.getStringExtra("amount"))
                    bundle.putString("roomName", intent.getStringExtra("roomName"))
                    bundle.putInt("sessionWallet", intent.getIntExtra("sessionWallet", -1))
                    openNewPage(this, StartPlayActThreeActivity(), bundle)
                    finish()
                } else {
                    // Act 1 forwards roomId in place of act3Amount and sessionWallet.
                    val bundle = Bundle()
                    bundle.putInt("roomId", iIntent.getIntExtra("roomId", -1))
                    bundle.putInt("valueId", iIntent.getIntExtra("valueId", -1))
                    bundle.putInt("countryId", iIntent.getIntExtra("countryId", -1))
                    bundle.putString("amount", iIntent.getStringExtra("amount"))
                    bundle.putString("roomName", intent.getStringExtra("roomName"))
                    openNewPage(this, StartPlayActivity(), bundle)
                    finish()
                }
            }
        }
    }

    private fun closeActivity() {
        // Closing is ignored while a request is pending; otherwise the slide animation runs after
        // finish.
        if (!isProgressShow)
        {
            finish()
            Animatoo.animateSlideLeft(this)
        }
    }

    /**
     * An empty override ignores the system back button, so this screen closes only through
     * closeActivity or after Play.
     */
    override fun onBackPressed() {
        //No implementation
    }
}
