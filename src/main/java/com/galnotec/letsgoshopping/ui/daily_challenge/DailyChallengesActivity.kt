/*
 * Loads the daily challenges through GetChallengesViewModel and shows one of two views. If games
 * come back, it lists them, each row with a one-second countdown. If the list is empty, it shows
 * an instruction panel with a countdown to the end of the day. All countdowns run on one
 * main-looper handler, and when any of them reaches zero the whole list is fetched again.
 * observerChallengesResponse must run before getDailyChallenges because it assigns the lateinit
 * view model that the fetch uses. onDestroy clears every pending tick.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.daily_challenge.Data
import com.galnotec.letsgoshopping.models.daily_challenge.Game
import com.galnotec.letsgoshopping.models.daily_challenge.GetChallengesModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.convertSecondToComponents
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.setTextHTML
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.daily_challenge.GetChallengesViewModel

class DailyChallengesActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * While a request is in flight this flag is true, and closeActivity then ignores the back
     * icon.
     */
    private var isProgressShow = false
    private lateinit var challengesModel: GetChallengesViewModel
    private lateinit var prefHelper: PrefHelper
    /**
     * The whole list is replaced on each successful response, and the adapter reads it at bind
     * time.
     */
    var gamesList = ArrayList<Game>()
    private val handler = Handler(Looper.getMainLooper())

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_challenges)
        prefHelper = PrefHelper(this)

        setup()
    }

    private fun setup() {
        findViewById<AppCompatImageView>(R.id.ivBack)
            .setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rView)
            .layoutManager = LinearLayoutManager(this)


        // This order matters: the observer call initialises challengesModel, and
        // getDailyChallenges would fail on the uninitialised lateinit property without it.
        observerChallengesResponse()
        getDailyChallenges()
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
     * Each tick posts a single callback one second later that decrements the count, shows it and
     * schedules the next tick. For example, starting from 3, the text shows 2, 1 and then 0, and
     * at 0 the challenges are fetched again. These ticks carry no token, so only onDestroy cancels
     * them.
     */
    private fun startNewSessionTimer(endsInSeconds: Long) {
        handler.postDelayed({
            val sInSS = endsInSeconds - 1
            findViewById<AppCompatTextView>(R.id.tvTimer).text =
                convertSecondToComponents(sInSS)
            if (sInSS > 0) startNewSessionTimer(sInSS) else getDailyChallenges()
        }, 1000)
    }

    private fun getDailyChallenges() {
        // Without a connection, the method shows an alert and returns before showing progress, so
        // no request is made.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()

        // The !! throws if no auth token has been stored under pref_auth_token.
        challengesModel.callGetDailyChallengesMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}"
        )
    }

    private fun observerChallengesResponse() {
        challengesModel =
            ViewModelProvider(this)[GetChallengesViewModel::class.java]

        // If the view model exposes no LiveData, no observer is registered and this screen never
        // receives a response.
        if (challengesModel.dailyChallengesModel != null) {
            challengesModel.dailyChallengesModel?.observe(this) { response: GetChallengesModel? ->
                hideProgress()
                if (response != null) {
                    // Status 1 fills the list, status 2 is handled as an expired session, and any
                    // other value shows the server's message as a toast.
                    if (response.status == 1) {
                        gamesList = response.data.games
                        checkWarning(response.data)
                        // A new adapter is attached on each success rather than notifying the old
                        // one. Its rows bind against the gamesList just assigned.
                        findViewById<RecyclerView>(R.id.rView).adapter =
                            DailyChallengesAdapter()
                    } else if (response.status == 2) {
                        alertSessionExpire(this)
                    } else {
                        showToast(this, response.message)
                    }
                }
            }
        }
    }

    /**
     * With games present, only the list is shown. With an empty list, the panel shows the HTML
     * instructions and starts counting down day_ends_in.
     */
    private fun checkWarning(dailyChallengeData: Data) {
        if (gamesList.isNotEmpty()) {
            findViewById<LinearLayout>(R.id.layNewSession).visibility = View.GONE
            findViewById<RecyclerView>(R.id.rView).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.layNewSession).visibility = View.VISIBLE
            findViewById<RecyclerView>(R.id.rView).visibility = View.GONE

            val instructionTitle = dailyChallengeData.instructions_title
            findViewById<AppCompatTextView>(R.id.tvTitle).apply {
                // LinkMovementMethod makes links inside the HTML text respond to taps.
                text = setTextHTML(instructionTitle)
                movementMethod = LinkMovementMethod.getInstance()
            }

            val instructionDesc = dailyChallengeData.instructions_description
            findViewById<AppCompatTextView>(R.id.tvDescription).apply {
                text = setTextHTML(instructionDesc)
                movementMethod = LinkMovementMethod.getInstance()
            }


            startNewSessionTimer(dailyChallengeData.day_ends_in)
        }
    }

    override fun onClick(p0: View?) {
        when (p0?.id) {
            R.id.ivBack -> {
                closeActivity()
            }
        }
    }

    inner class DailyChallengesAdapter :
        RecyclerView.Adapter<DailyChallengesAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvTitle: AppCompatTextView = itemView.findViewById(R.id.tvTitle)
            val tvEndsIn: AppCompatTextView = itemView.findViewById(R.id.tvEndsIn)
            val layMain: LinearLayout = itemView.findViewById(R.id.layMain)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@DailyChallengesActivity)
                    .inflate(R.layout.item_daily_challenge, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return gamesList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            handler.removeCallbacksAndMessages(holder.tvEndsIn)     // the timer of the row's previous bind
            holder.tvTitle.text = gamesList[position].title

            // An "Active" row counts down ends_in, and a "Finished" row shows its status with no
            // timer. Any other status counts down starts_in.
            when (gamesList[position].status) {

                "Active" -> {
                    holder.layMain.setBackgroundResource(R.drawable.bg_active_challenge)
                    holder.tvEndsIn.setTextColor(
                        getColorFromRes(
                            this@DailyChallengesActivity, R.color.colorGreen
                        )
                    )

                    // The full remaining time is shown at once, and the first timer tick one
                    // second later shows that value minus one.
                    holder.tvEndsIn.text =
                        "${getString(R.string.ends_in)} ${
                            convertSecondToComponents(
                                gamesList[position].ends_in
                            )
                        }"
                    startTimer(
                        getString(R.string.ends_in),
                        holder.tvEndsIn,
                        gamesList[position].ends_in
                    )
                }
                "Finished" -> {
                    holder.layMain.setBackgroundResource(R.drawable.bg_finished_challenge)
                    holder.tvEndsIn.setTextColor(
                        getColorFromRes(
                            this@DailyChallengesActivity, R.color.colorRed
                        )
                    )
                    holder.tvEndsIn.text = gamesList[position].status
                }
                else -> {
                    holder.layMain.setBackgroundResource(R.drawable.bg_hollow_btn)
                    holder.tvEndsIn.setTextColor(
                        getColorFromRes(
                            this@DailyChallengesActivity, R.color.colorBlack
                        )
                    )
                    holder.tvEndsIn.text =
                        "${getString(R.string.starts_int)} ${
                            convertSecondToComponents(
                                gamesList[position].starts_in
                            )
                        }"
                    startTimer(
                        getString(R.string.starts_int),
                        holder.tvEndsIn,
                        gamesList[position].starts_in
                    )
                }
            }

            // The listener captures this bind's position. Only rows whose status is "Active" open
            // the instructions screen, and the game title is passed under challengeTitle.
            holder.layMain.setOnClickListener {
                if (gamesList[position].status == "Active") {
                    openNewPage(
                        this@DailyChallengesActivity, DailyInstructionsActivity(),
                        Bundle().apply {
                            putString("challengeTitle", gamesList[position].title)
                        }
                    )
                }
            }
        }
    }

    /**
     * The tick is posted with tvEndsIn as its token, so
     * removeCallbacksAndMessages(holder.tvEndsIn) in onBindViewHolder cancels the pending tick
     * when the view is reused for another row. When any row reaches zero, the full list is fetched
     * again, which rebuilds the adapter.
     */
    private fun startTimer(suffixText: String, tvEndsIn: AppCompatTextView, endsInSeconds: Long) {
        handler.postAtTime({
            val sInSS = endsInSeconds - 1
            tvEndsIn.text =
                "$suffixText ${
                    convertSecondToComponents(
                        sInSS
                    )
                }"
            if (sInSS > 0) startTimer(suffixText, tvEndsIn, sInSS) else getDailyChallenges()
        }, tvEndsIn, SystemClock.uptimeMillis() + 1000)
    }

    /**
     * This does nothing while progress is shown. When the intent carries isFromCongrats, it opens
     * the home page instead of simply finishing.
     */
    private fun closeActivity() {
        if (!isProgressShow) {
            if (intent.hasExtra("isFromCongrats")) {
                openHomePage(this)
            } else {
                finish()
            }
        }
    }

    /**
     * Overridden with an empty body, so the system back press is ignored and only the back icon
     * can leave this screen.
     */
    override fun onBackPressed() {

    }

    override fun onDestroy() {
        // Passing null removes every pending tick, both untagged and tagged, so no callback
        // updates views or triggers a fetch after the activity is gone.
        handler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
