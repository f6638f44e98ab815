/*
 * Shows the result screen after an act ends. It may first show an exact-match panel, then a
 * milestone panel, and only after those are dismissed does it fill in the result text, play
 * confetti and load an earnings list. Each panel returns false from its check, so onCreate stops
 * and the matching button later resumes the flow. setup() stores the act number (1, 2 or 3) as the
 * tag on both action buttons, and onClick reads that tag to choose the next screen and the extras
 * to pass on. Every value shown or forwarded comes from the launching intent's extras.
 */
package com.galnotec.letsgoshopping.ui.result

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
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
import com.galnotec.letsgoshopping.models.ActOneProductSaveModel
import com.galnotec.letsgoshopping.models.ActThreeProductSaveModel
import com.galnotec.letsgoshopping.models.ActTwoProductSaveModel
import com.galnotec.letsgoshopping.models.EarningsModel
import com.galnotec.letsgoshopping.ui.amount.SelectAmountActTwoActivity
import com.galnotec.letsgoshopping.ui.introduction.IntroActivity
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.setTextHTML
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.EarningsViewModel
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_congrats.*
import kotlinx.android.synthetic.main.activity_congrats.view.*
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size
import tyrantgit.explosionfield.ExplosionField

class CongratsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Holds the same Intent as the activity's intent property; the methods below read extras from
     * either one interchangeably.
     */
    private lateinit var iIntent: Intent
    private lateinit var prefHelper: PrefHelper
    /**
     * Rounds to a whole number and adds thousands separators, e.g. 1234567 becomes "1,234,567" and
     * 2500.4 becomes "2,500".
     */
    private val currentFormatter = DecimalFormat("#,###,###")
    /**
     * Set and cleared by showProgress/hideProgress alongside the layProgress overlay's visibility.
     */
    private var isProgressShow = false
    /**
     * Assigned only in observerEarningsResponse, so getUserEarningsData must not run before it.
     */
    private lateinit var earningModel: EarningsViewModel
    /**
     * Filled only by EarningsObserver with records whose amount truncates to a nonzero Int; the
     * adapter reads it directly.
     */
    private var recordsList = ArrayList<EarningsModel.Record>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_congrats)
        iIntent = intent
        rView.layoutManager = LinearLayoutManager(this)
        prefHelper = PrefHelper(this)
        // The && short-circuits: if the exact-match panel is shown, the milestone check is skipped
        // here and runs later from the tvContinue click.
        if (checkIsExactMatch() && checkIsMileStoneAchieve())
            setup()
    }

    /**
     * Returns false after showing the exact-match panel when the chosen total equals the room
     * value or truncates to the minimum correct answer count. For example, a total of 500.0 with
     * roomValue 500 matches, and so does a total of 480.9 with minCorrectAns 480. Missing extras
     * default to 0.0 and -1.
     */
    private fun checkIsExactMatch(): Boolean {
        val selectedTotal = intent.getDoubleExtra("selectedTotal", 0.0)
        val roomValue = intent.getIntExtra("roomValue", -1)
        val minCorrectAns = intent.getIntExtra("minCorrectAns", -1)

        // Double equality: a total of 500.5 against a room value of 500 falls through to the
        // second test.
        if (selectedTotal == roomValue.toDouble()) {
            layExactMatch.visibility = View.VISIBLE
            layExactMatch.tvContinue.setOnClickListener(this)
            return false
        } else if (minCorrectAns == intent.getDoubleExtra("selectedTotal", 0.0).toInt()) {
            layExactMatch.visibility = View.VISIBLE
            layExactMatch.tvContinue.setOnClickListener(this)
            return false
        }
        return true
    }

    /**
     * Returns true when there is no milestone extra or its value is exactly "No"; in every other
     * case it shows the achievement panel with confetti and returns false, so setup waits for
     * tvDone.
     */
    private fun checkIsMileStoneAchieve(): Boolean {
        if (iIntent.hasExtra("milestoneAchieved")) {
            if (iIntent.getStringExtra("milestoneAchieved") != "No") {
                layAchievement.visibility = View.VISIBLE
                val message = intent.getStringExtra("milestoneMessage")
                // The message is rendered as HTML, and LinkMovementMethod makes any links in it
                // tappable.
                layAchievement.tvDescription.text = message!!.setTextHTML()
                layAchievement.tvDescription.movementMethod = LinkMovementMethod.getInstance()
                layAchievement.tvDone.setOnClickListener(this)
                // Emits 300 particles per second for 5 seconds from x 400–500 at y -50, just above
                // the top edge, in all directions; each particle fades out after 2 seconds.
                layAchievement.viewKonfetti.build()
                    .addColors(Color.parseColor("#287CBA"), Color.parseColor("#FEC330"), Color.parseColor("#DC564D"))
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

    /**
     * Chooses one of three branches by intent flag: isFromActOne, isFromActTwo, or anything else
     * (act three). Each branch replaces placeholder words in the message template with formatted
     * extras, then tags both buttons with the act number. It can run again from tvDone or
     * tvContinue, so each branch sets every view it uses.
     */
    private fun setup() {
        if (intent.hasExtra("isFromActOne")) {
            tvTitle.text = intent.getStringExtra("title")!!.setTextHTML()
            tvTitle.movementMethod = LinkMovementMethod.getInstance()
            var message = intent.getStringExtra("message")!!.let {
                // Literal text replacement: every occurrence of room_value is swapped for the
                // formatted room value, e.g. "Budget room_value" with 25000 becomes "Budget
                // 25,000".
                if (it.contains("room_value"))
                    it.replace("room_value", currentFormatter.format(intent.getIntExtra("roomValue", -1)).toString())
                else
                    it
            }
            // Runs after the room_value pass, so a template word is already changed by then if it
            // contains room_value as a substring.
            message = message.let {
                if (it.contains("room_actual_value"))
                    it.replace("room_actual_value", currentFormatter.format(intent.getDoubleExtra("selectedTotal", 0.0)).toString())
                else
                    it
            }
            tvActName.text = message.setTextHTML()
            tvActName.movementMethod = LinkMovementMethod.getInstance()
            tvPlay.text = "Play"
            tvPlay.tag = 1
            tvPlay.setOnClickListener(this)
            tvViewCorrectAns.tag = 1
            tvViewCorrectAns.setOnClickListener(this)
        } else if (intent.hasExtra("isFromActTwo")) {
            tvTitle.text = intent.getStringExtra("title")!!.setTextHTML()
            tvTitle.movementMethod = LinkMovementMethod.getInstance()
            var message = intent.getStringExtra("message")!!.let {
                if (it.contains("room_value"))
                    it.replace("room_value", currentFormatter.format(intent.getIntExtra("roomValue", -1)).toString())
                else
                    it
            }
            message = message.let {
                if (it.contains("room_actual_value"))
                    it.replace("room_actual_value", currentFormatter.format(intent.getDoubleExtra("selectedTotal", 0.0)).toString())
                else
                    it
            }
            // Only act two and act three templates fill in the session wallet; if the extra is
            // missing, -1 is shown.
            message = message.let {
                if (it.contains("session_wallet")) {
                    val valSessionWallet = intent.getIntExtra("sessionWallet", -1)
                    it.replace("session_wallet", currentFormatter.format(valSessionWallet).toString())
                } else {
                    it
                }
            }
            tvActName.text = message.setTextHTML()
            tvActName.movementMethod = LinkMovementMethod.getInstance()
            tvPlay.text = "Play"
            tvPlay.tag = 2
            tvPlay.setOnClickListener(this)
            tvViewCorrectAns.tag = 2
            tvViewCorrectAns.setOnClickListener(this)
        } else {
            tvTitle.text = intent.getStringExtra("title")!!.setTextHTML()
            tvTitle.movementMethod = LinkMovementMethod.getInstance()

            // In this branch session_wallet is replaced first, then room_value, then
            // room_actual_value.
            var message = intent.getStringExtra("message")!!.let {
                if (it.contains("session_wallet"))
                    it.replace(
                        "session_wallet",
                        currentFormatter.format(intent.getIntExtra("sessionWallet", -1)).toString()
                    )
                else
                    it
            }

            message = message.let {
                if (it.contains("room_value"))
                    it.replace("room_value", currentFormatter.format(intent.getIntExtra("roomValue", -1)).toString())
                else
                    it
            }
            message = message.let {
                if (it.contains("room_actual_value"))
                    it.replace("room_actual_value", currentFormatter.format(intent.getDoubleExtra("selectedTotal", 0.0)).toString())
                else
                    it
            }

            // The title text is still set above, but this branch hides it, so act three shows only
            // the message.
            tvTitle.visibility = View.GONE
            tvActName.text = message.setTextHTML()
            tvActName.movementMethod = LinkMovementMethod.getInstance()
            tvPlay.text = "Play Again"
            tvPlay.tag = 3
            tvPlay.setOnClickListener(this)
            tvViewCorrectAns.tag = 3
            tvViewCorrectAns.setOnClickListener(this)
        }
        // The observer is registered before the request, which also assigns earningModel before
        // getUserEarningsData uses it.
        startCelebrationAnimation()
        observerEarningsResponse()
        getUserEarningsData()
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun getUserEarningsData() {
        // With no connection the user gets an alert, no progress overlay is shown and no request
        // is made.
        if (!isInternetAvailable(this)) {
            this.alertInternet()
            return
        }
        showProgress()
        // Sends the stored auth token as a Bearer header and the act number taken from
        // tvViewCorrectAns's tag, which setup has just assigned as 1, 2 or 3.
        earningModel.callEarningsMethod("Bearer ${prefHelper.getString("pref_auth_token")!!}", tvViewCorrectAns.tag.toString())
    }

    @SuppressLint("SetTextI18n")
    private fun observerEarningsResponse() {
        earningModel = ViewModelProvider(this).get(EarningsViewModel::class.java)
        // The safe call means no observer is attached if the view model's earningModel is null.
        earningModel.earningModel?.observe(this, EarningsObserver)
    }

    /**
     * Always hides the progress overlay first. A null model changes nothing else. Status 1 appends
     * records with nonzero amounts and installs a new adapter; any other status shows the server
     * message as a toast.
     */
    private val EarningsObserver = Observer<EarningsModel?> { model ->
        hideProgress()
        if (model != null) {
            if (model.status == 1) {
                for (record in model.data.records) {
                    // An amount of 0.4 truncates to 0 and is skipped.
                    if (record.amount.toInt() != 0) {
                        recordsList.add(record)
                    }
                }
                rView.adapter = EarningAdapter()
            } else {
                this@CongratsActivity.showToast(model.message)
            }
        }
    }

    /**
     * Inner class, so it reads the activity's recordsList and resources directly.
     */
    inner class EarningAdapter : RecyclerView.Adapter<EarningAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvProductName: AppCompatTextView
            var tvCorrectAmount: AppCompatTextView
            var layMain: RelativeLayout

            init {
                tvProductName = itemView.findViewById(R.id.tvProductName)
                tvCorrectAmount = itemView.findViewById(R.id.tvCorrectAmount)
                layMain = itemView.findViewById(R.id.layMain)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@CongratsActivity)
                    .inflate(R.layout.item_winnings, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return recordsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows whose amount truncates to 0 are hidden; all other rows show the sender text and
            // the amount after the currency sign.
            if (recordsList[position].amount.toInt() == 0) {
                holder.layMain.visibility = View.GONE
            } else {
                holder.layMain.visibility = View.VISIBLE
                holder.tvProductName.text = recordsList[position].from
                holder.tvCorrectAmount.text =
                    getString(R.string.currency_sign) + recordsList[position].amount
            }
        }
    }

    /**
     * Uses the same confetti settings as the milestone panel, but on the main screen's
     * viewKonfetti.
     */
    private fun startCelebrationAnimation() {
        viewKonfetti.build()
            .addColors(Color.parseColor("#287CBA"), Color.parseColor("#FEC330"), Color.parseColor("#DC564D"))
            .setDirection(0.0, 359.0)
            .setSpeed(1f, 5f)
            .setFadeOutEnabled(true)
            .setTimeToLive(2000L)
            .addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(12))
            .setPosition(400f, 500f, -50f, -50f)
            .streamFor(300, 5000L)
    }

    /**
     * Because super is not called, the back button does nothing on this screen; leaving happens
     * only through the buttons.
     */
    override fun onBackPressed() {
    }

    private fun closeActivity() {
        finish()
        Animatoo.animateSlideLeft(this)
    }

    /**
     * The v!! means a null view throws. Branches are matched by view id, and within tvPlay and
     * tvViewCorrectAns by the Int tag that setup assigned.
     */
    override fun onClick(v: View?) {
        soundOnButtonTap(prefHelper)
        // Tags set in setup(): 1 = act one, 2 = act two, 3 = act three
        when (v!!.id) {
            R.id.tvPlay -> {
                when (v.tag) {
                    1 -> {
                        val bundle = Bundle()
                        bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
                        bundle.putString("roomName", intent.getStringExtra("roomName"))
                        bundle.putInt("actTwoTotalValue", intent.getIntExtra("actTwoTotalValue", -1))
                        // Act one leads to choosing an amount for act two, carrying the country,
                        // room name and act-two total.
                        openNewPage(this, SelectAmountActTwoActivity(), bundle)
                    }
                    2 -> {
                        val bundle = Bundle()
                        bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
                        bundle.putInt("act3Amount", intent.getIntExtra("act3Amount", -1))
                        bundle.putInt("sessionWallet", intent.getIntExtra("sessionWallet", -1))
                        bundle.putString("roomName", intent.getStringExtra("roomName"))
                        bundle.putInt("valueId", intent.getIntExtra("roomValue", -1))
                        // The selected total is truncated and sent as a string, e.g. 480.9 becomes
                        // "480". The room value is forwarded under the key valueId.
                        bundle.putString("amount", intent.getDoubleExtra("selectedTotal", 0.0).toInt().toString())
                        bundle.putBoolean("isFromActThree", true)
                        openNewPage(this, IntroActivity(), bundle)
                    }
                    else -> {
                        // Tag 3, or a missing tag, returns to the home page.
                        openHomePage(this)
                    }
                }
            }
            R.id.tvViewCorrectAns -> {
                when (v.tag) {
                    1 -> {
                        // The answers are parsed into the act-specific model and serialised again
                        // before being passed on, so they must parse as that model's JSON. The !!
                        // throws on a null result, such as a missing extra.
                        val data = Gson().fromJson(intent.getStringExtra("correctAnswersData"), ActOneProductSaveModel.Data::class.java)!!
                        val bundle = Bundle()
                        bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
                        bundle.putString("roomName", intent.getStringExtra("roomName"))
                        bundle.putString("correctAnswersData", Gson().toJson(data))
                        bundle.putBoolean("isFromActOne", true)
                        bundle.putInt("actTwoTotalValue", intent.getIntExtra("actTwoTotalValue", -1))
                        openNewPage(this, ViewCorrectAnsActivity(), bundle)
                    }
                    2 -> {
                        // Acts two and three read the key correctAnsData, while act one reads
                        // correctAnswersData.
                        val data = Gson().fromJson(intent.getStringExtra("correctAnsData"), ActTwoProductSaveModel.Data::class.java)!!
                        val bundle = Bundle()
                        bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
                        bundle.putInt("act3Amount", intent.getIntExtra("act3Amount", -1))
                        bundle.putString("roomName", intent.getStringExtra("roomName"))
                        bundle.putString("correctAnsData", Gson().toJson(data))
                        bundle.putBoolean("isFromActTwo", true)
                        bundle.putDouble("selectedTotal", intent.getDoubleExtra("selectedTotal", 0.0))
                        openNewPage(this, ViewCorrectAnsActivity(), bundle)
                    }
                    3 -> {
                        val data = Gson().fromJson(intent.getStringExtra("correctAnsData"), ActThreeProductSaveModel.Data::class.java)!!
                        val bundle = Bundle()
                        bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
                        bundle.putString("roomName", intent.getStringExtra("roomName"))
                        bundle.putString("correctAnsData", Gson().toJson(data))
                        bundle.putBoolean("isFromActThree", true)
                        // Unlike act two, act three takes the selected total from the parsed
                        // answers rather than from the intent.
                        bundle.putDouble("selectedTotal", data.selectedTotal)
                        openNewPage(this, ViewCorrectAnsActivity(), bundle)
                    }
                }
            }
            R.id.tvDone -> {
                // Shows the explosion on the panel, then hides it and fills in the result. This
                // path does not recheck the exact match.
                ExplosionField.attach2Window(this).explode(layAchievement)
                layAchievement.visibility = View.GONE
                setup()
            }
            R.id.tvContinue -> {
                ExplosionField.attach2Window(this).explode(layExactMatch)
                layExactMatch.visibility = View.GONE
                // After the exact-match panel closes, a pending milestone is shown next; otherwise
                // the result is filled in straight away.
                if (checkIsMileStoneAchieve())
                    setup()
            }
        }
    }
}
