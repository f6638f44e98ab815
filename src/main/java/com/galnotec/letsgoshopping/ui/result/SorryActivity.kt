/*
 * Shows the losing result screen of a game round: it counts losses, fills in the result message,
 * and loads the player's earnings records into a list. onCreate updates a loss counter kept in
 * PrefHelper and may open a pricing dialog. If the intent reports a reached milestone, a
 * celebration panel is shown first and setup() waits until its Done button is tapped. setup() must
 * register the earnings observer before sending the request, because the observer creates the view
 * model that the request uses. The "view correct answers" button carries a tag of 1, 2 or 3, which
 * picks which act's answer data to pass on and is also sent with the earnings request.
 */
package com.galnotec.letsgoshopping.ui.result

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.google.gson.Gson
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.helpers.WebViewHelper
import com.galnotec.letsgoshopping.models.ActOneProductSaveModel
import com.galnotec.letsgoshopping.models.ActThreeProductSaveModel
import com.galnotec.letsgoshopping.models.ActTwoProductSaveModel
import com.galnotec.letsgoshopping.models.EarningsModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.setTextHTML
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.EarningsViewModel

import java.text.DecimalFormat

import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

import tyrantgit.explosionfield.ExplosionField

class SorryActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Copy of the launching intent, set in onCreate before checkIsMileStoneAchieve reads it.
     */
    private lateinit var iIntent: Intent
    private lateinit var prefHelper: PrefHelper
    private lateinit var earningModel: EarningsViewModel
    /**
     * Tracks whether the loading overlay is showing; showProgress and hideProgress keep it in step
     * with layProgress.
     */
    private var isProgressShow = false
    /**
     * Holds the records with non-zero amounts taken from successful earnings responses;
     * EarningAdapter reads it directly.
     */
    private var recordsList: ArrayList<EarningsModel.Record> = ArrayList()

    /**
     * Groups thousands with commas and drops decimals, e.g. 1234567 becomes "1,234,567".
     */
    private val currentFormatter = DecimalFormat("#,###,###")


    /*Method to init class*/
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sorry)

        iIntent = intent
        prefHelper = PrefHelper(this@SorryActivity)

        /*Count losses; on the 5th loss show the pricing alert and reset*/
        if (prefHelper.contains("pref_game_loss_count")!!) {
            // Example: a stored count of 4 becomes 5, the pricing alert opens and the key is
            // removed, so the next loss takes the else branch and starts again at 1.
            val count = prefHelper.getInt("pref_game_loss_count")!!
            prefHelper.put("pref_game_loss_count", count + 1)

            val counter = prefHelper.getInt("pref_game_loss_count")!!
            if (counter == 5) {
                val message = getString(R.string.lost_pop_up)
                pricingAlert("Pricing", message)
                prefHelper.remove("pref_game_loss_count")
            }
        } else
            prefHelper.put("pref_game_loss_count", 1)


        // Returns false while the milestone panel is showing; setup is then run later from the
        // tvDone click, so it runs once on either path.
        if (checkIsMileStoneAchieve())
            setup()
    }

    /*Method to setup initial data*/
    private fun setup() {
        findViewById<AppCompatTextView>(R.id.tvPlayAgain).setOnClickListener(this@SorryActivity)
        findViewById<AppCompatTextView>(R.id.tvTitle).text = intent.getStringExtra("title")

        // A missing extra falls back to -1, which formats as "-1".
        val targetValue = currentFormatter.format(intent.getIntExtra("target", -1))
        val selectedValue = currentFormatter.format(intent.getIntExtra("selected", -1))
        // Placeholder words in the message are swapped for the formatted values: both room_value
        // and session_wallet get the target, and room_actual_value gets the selected value.
        val msg: String = intent.getStringExtra("message")!!
            .replace("room_value", targetValue)
            .replace("room_actual_value", selectedValue)
            .replace("session_wallet", targetValue)
        findViewById<AppCompatTextView>(R.id.tvMessage).text = msg.setTextHTML()
        // Lets links inside the HTML message respond to taps.
        findViewById<AppCompatTextView>(R.id.tvMessage).movementMethod = LinkMovementMethod.getInstance()

        // The tag records which act the player came from; onClick reads it to pick the answer
        // model, and getUserEarningsData sends it with the request.
        if (intent.hasExtra("isFromActOne")) {
            findViewById<AppCompatTextView>(R.id.tvViewCorrectAns).tag = 1
            findViewById<AppCompatTextView>(R.id.tvViewCorrectAns).setOnClickListener(this@SorryActivity)
        } else if (intent.hasExtra("isFromActTwo")) {
            findViewById<AppCompatTextView>(R.id.tvViewCorrectAns).tag = 2
            findViewById<AppCompatTextView>(R.id.tvViewCorrectAns).setOnClickListener(this@SorryActivity)
        } else if (intent.hasExtra("isFromActThree")) {
            findViewById<AppCompatTextView>(R.id.tvViewCorrectAns).tag = 3
            findViewById<AppCompatTextView>(R.id.tvViewCorrectAns).setOnClickListener(this@SorryActivity)
        }

        /*recyclerview list*/
        findViewById<RecyclerView>(R.id.rView).layoutManager = LinearLayoutManager(this@SorryActivity)

        // Must come before getUserEarningsData, because it initialises the lateinit earningModel
        // that the request calls.
        observerEarningsResponse()
        getUserEarningsData()
    }

    /*show progress*/
    private fun showProgress() {
        isProgressShow = true
        findViewById<View>(R.id.layProgress).visibility = View.VISIBLE
    }

    /*hide progress*/
    private fun hideProgress() {
        isProgressShow = false
        findViewById<View>(R.id.layProgress).visibility = View.GONE
    }


    /*show pricing alert*/
    private fun pricingAlert(title: String, message: String) {
        val dialog = Dialog(this@SorryActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so tapping outside or pressing back does not close it; only Cancel or Go
        // to Pricing does.
        dialog.setCancelable(false)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)

        dialog.setContentView(R.layout.layout_dialog)
        dialog.findViewById<AppCompatTextView>(R.id.tvTitle).text = title
        dialog.findViewById<AppCompatTextView>(R.id.tvMsg).text = message

        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).let {
            it.text = "Cancel"

            it.setOnClickListener {
                dialog.cancel()
            }
        }

        dialog.findViewById<AppCompatTextView>(R.id.tvConfirm).let {
            it.text = "Go to Pricing"

            it.setOnClickListener {
                val argument = Bundle()
                argument.putString("title", "Products Pricing")
                argument.putString("url", "https://pricing.storefront.example/")
                // Opens the pricing page in WebViewHelper with the title and url bundle, then
                // closes the dialog.
                openNewPage(this@SorryActivity, WebViewHelper(), argument)
                dialog.cancel()
            }
        }

        dialog.show()
    }


    private fun checkIsMileStoneAchieve(): Boolean {
        /*If milestone is achieved*/
        if (iIntent.hasExtra("milestoneAchieved")) {
            // Any value except "No" counts as a reached milestone, and milestoneMessage is then
            // required to be present.
            if (iIntent.getStringExtra("milestoneAchieved") != "No") {
                findViewById<View>(R.id.layAchievement).visibility = View.VISIBLE
                val msg: String = intent.getStringExtra("milestoneMessage")!!

                findViewById<View>(R.id.layAchievement).findViewById<AppCompatTextView>(R.id.tvDescription)
                    .text = msg.setTextHTML()
                findViewById<View>(R.id.layAchievement).findViewById<AppCompatTextView>(R.id.tvDescription)
                    .movementMethod = LinkMovementMethod.getInstance()
                findViewById<View>(R.id.layAchievement).findViewById<AppCompatTextView>(R.id.tvDone)
                    .setOnClickListener(this@SorryActivity)

                // Confetti in three colours fires in all directions and fades after 2000 ms each.
                // It comes from x 400 to 500 just above the top edge (y -50) and streams for 5000
                // ms.
                findViewById<View>(R.id.layAchievement).findViewById<KonfettiView>(R.id.viewKonfetti)
                    .build()
                    .addColors(
                        Color.parseColor("#287CBA"),
                        Color.parseColor("#FEC330"),
                        Color.parseColor("#DC564D")
                    )
                    .setDirection(0.0, 359.0)
                    .setSpeed(1f, 5f)
                    .setFadeOutEnabled(true)
                    .setTimeToLive(2000L)
                    .addShapes(Shape.Square, Shape.Circle)
                    .addSizes(Size(12))
                    .setPosition(400f, 500f, -50f, -50f)
                    .streamFor(300, 5000L)

                return false
            }
        }

        return true
    }


    override fun onClick(view: View) {
        // Plays the tap sound (using the stored preferences) before any button's action.
        soundOnButtonTap(prefHelper)

        when (view.id) {
            R.id.ivBack -> closeActivity()
            R.id.tvPlayAgain -> openHomePage(this@SorryActivity)

            R.id.tvDone -> {
                // Plays an explosion animation over the achievement panel, then hides it and runs
                // the setup that was held back in onCreate.
                ExplosionField.attach2Window(this@SorryActivity)
                    .explode(findViewById<View>(R.id.layAchievement))

                findViewById<View>(R.id.layAchievement).visibility = View.GONE
                setup()
            }


            R.id.tvViewCorrectAns -> {
                /*<< From Act one*/
                if (view.tag == 1) {
                    // Act one reads its answers under "correctAnswersData", while acts two and
                    // three use "correctAnsData". The JSON is parsed into the act's model and
                    // written back to JSON for the next screen.
                    val correctAnsResponse = Gson().fromJson(
                        intent.getStringExtra("correctAnswersData"),
                        ActOneProductSaveModel.Data::class.java
                    )!!

                    val argument = Bundle()
                    argument.putInt("countryId", intent.getIntExtra("countryId", -1))
                    argument.putString("roomName", intent.getStringExtra("roomName"))
                    argument.putString("correctAnswersData", Gson().toJson(correctAnsResponse))
                    argument.putBoolean("isFromActOne", true)
                    argument.putBoolean("isFromSorry", true)

                    // Only the act-one path passes isFromSorry and the round target as
                    // actTwoTotalValue.
                    argument.putInt("actTwoTotalValue", intent.getIntExtra("target", -1))
                    openNewPage(this@SorryActivity, ViewCorrectAnsActivity(), argument)
                }
                /*>> From Act One*/

                /*<< From Act Two*/
                else if (view.tag == 2) {
                    val correctAnsResponse = Gson().fromJson(
                        intent.getStringExtra("correctAnsData"),
                        ActTwoProductSaveModel.Data::class.java
                    )!!

                    val argument = Bundle()
                    argument.putInt("countryId", intent.getIntExtra("countryId", -1))
                    argument.putString("roomName", intent.getStringExtra("roomName"))
                    argument.putString("correctAnsData", Gson().toJson(correctAnsResponse))
                    argument.putBoolean("isFromActTwo", true)

                    openNewPage(this@SorryActivity, ViewCorrectAnsActivity(), argument)
                }
                /*>> From Act Two*/

                /*<< From Act Three*/
                else if (view.tag == 3) {
                    val correctAnsResponse = Gson().fromJson(
                        intent.getStringExtra("correctAnsData"),
                        ActThreeProductSaveModel.Data::class.java
                    )!!

                    val argument = Bundle()
                    argument.putInt("countryId", intent.getIntExtra("countryId", -1))
                    argument.putString("roomName", intent.getStringExtra("roomName"))
                    argument.putString("correctAnsData", Gson().toJson(correctAnsResponse))
                    argument.putBoolean("isFromActThree", true)

                    openNewPage(this@SorryActivity, ViewCorrectAnsActivity(), argument)
                }
                /*>> From Act Three*/
            }
        }
    }

    /*Method to call earning list server request*/
    private fun getUserEarningsData() {
        // With no connection an alert is shown and no progress overlay appears.
        if (!isInternetAvailable(this))
            alertInternet(this)
        else {

            showProgress()

            // The stored auth token is sent as a Bearer value together with the act tag as a
            // string, e.g. "2".
            val accessToken = "Bearer ${prefHelper.getString("pref_auth_token")!!}"
            earningModel.callEarningsMethod(
                accessToken,
                findViewById<AppCompatTextView>(R.id.tvViewCorrectAns).tag.toString()
            )
        }
    }

    /*Method to observe server response*/
    private fun observerEarningsResponse() {
        earningModel = ViewModelProvider(this@SorryActivity).get(EarningsViewModel::class.java)
        // The progress overlay is hidden on every emission. A null response then does nothing
        // more, status 1 fills the list, and any other status shows the server message as a toast.
        earningModel.earningModel?.observe(this@SorryActivity, Observer { response ->
            hideProgress()

            if (response != null) {
                if (response.status == 1) {
                    for (winn in response.data.records) {
                        // Records with a zero amount are left out of the list.
                        if (winn.amount.toInt() != 0)
                            recordsList.add(winn)
                    }
                    // A new adapter is set after each successful response, so the list is redrawn
                    // from recordsList.
                    findViewById<RecyclerView>(R.id.rView).adapter = EarningAdapter()
                } else {
                    showToast(this@SorryActivity, response.message)
                }
            }
        })
    }


    /*Earning adapter*/
    inner class EarningAdapter : RecyclerView.Adapter<EarningAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@SorryActivity)
                    .inflate(R.layout.item_winnings, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return recordsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Zero-amount rows are hidden rather than removed, so the item count stays equal to
            // recordsList.size.
            if (recordsList[position].amount.toInt() == 0)
                holder.layMain.visibility = View.GONE
            else {
                holder.layMain.visibility = View.VISIBLE
                holder.tvProductName.text = recordsList[position].from
                // Shows the amount after the currency sign from resources.
                holder.tvCorrectAmount.text = "${getString(R.string.currency_sign)}${recordsList[position].amount}"
            }
        }

        /**
         * Looks up the three row views once, when the row is inflated from item_winnings.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            var tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
            var layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
        }
    }

    /*Method to close activity*/
    private fun closeActivity() {
        // Goes to the home page and plays a slide-left transition.
        openHomePage(this@SorryActivity)
        Animatoo.animateSlideLeft(this@SorryActivity)
    }

    /**
     * Empty body, so the system back press does not leave this screen; the user leaves through the
     * buttons wired to onClick.
     */
    override fun onBackPressed() {
    }
}
