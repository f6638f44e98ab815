/*
 * Shows a leaderboard with two rankings, top earners and top active, each filtered by one of three
 * time ranges. The screen calls two view models for the data and lists the results in a
 * RecyclerView. The tab fields leaderTopTap and leaderWeeklyTap are shared state. Taps change
 * them, restyle the buttons and start a request whose JSON body is built from them. When a
 * response arrives, its observer hides the progress overlay, replaces the matching list and
 * attaches a new adapter, which reads leaderTopTap again to choose which list and which format to
 * show. The observers must be registered before the first request, because registering them is
 * what initializes the lateinit view model fields.
 */
package com.galnotec.letsgoshopping.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.LeaderTopEarnersModel
import com.galnotec.letsgoshopping.models.LeaderWeeklyModel
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.LeaderTopActiveViewModel
import com.galnotec.letsgoshopping.view_models.LeaderTopEarnersViewModel
import kotlinx.android.synthetic.main.activity_leader_board.*
import org.json.JSONObject
import java.text.DecimalFormat
import java.util.Locale

/**
 * The activity is the one click listener for the back button and all five tab views, so onClick
 * tells them apart by view id.
 */
class LeaderBoardActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    private lateinit var leaderEarnerModel: LeaderTopEarnersViewModel
    private lateinit var leaderActiveModel: LeaderTopActiveViewModel

    /**
     * Tracks whether the progress overlay is showing; showProgress sets it and hideProgress clears
     * it.
     */
    private var isProgressShow = false


    /**
     * On a successful response these lists are replaced by the response's data list, not filled
     * from it, and the adapter reads them directly.
     */
    private var leaderBoardEarnersList = ArrayList<LeaderTopEarnersModel.Datum>()
    private var leaderBoardActiveList = ArrayList<LeaderWeeklyModel.Datum>()

    /**
     * Groups digits in threes with the default locale's separator, so 1234567 formats as
     * "1,234,567" in an English locale.
     */
    private val currentFormatter = DecimalFormat("#,###,###")

    private var leaderTopTap = 1                                                                    // 1 = earners and 2 = active
    private var leaderWeeklyTap = 3                                                                 // 1 = current week 2 = previous week 3 = All time

    /**
     * prefHelper has to exist before setup, because setup reads the stored points and the tap
     * sound and requests use it too.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leader_board)
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        // Shows the points stored under pref_points as plain, unformatted text.
        tvCoins.text = prefHelper.getInt("pref_points").toString()

        // click listener
        ivBack.setOnClickListener(this)
        tvCurrentWeek.setOnClickListener(this)
        tvPreviousWeek.setOnClickListener(this)
        tvAllTime.setOnClickListener(this)
        tvTopEarner.setOnClickListener(this)
        tvTopActive.setOnClickListener(this)

        rView.layoutManager = LinearLayoutManager(this)

        // These two calls assign leaderEarnerModel and leaderActiveModel, so they must run before
        // onTopEarnersTap. Otherwise reading an unassigned lateinit field throws
        // UninitializedPropertyAccessException.
        observerLeaderEarnersResponse()
        observerLeaderActiveResponse()
        // With the defaults leaderTopTap = 1 and leaderWeeklyTap = 3, the first load is the
        // all-time top earners.
        onTopEarnersTap()
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }


    /**
     * Offline, this shows the alert and returns before the overlay appears. Online, the overlay
     * stays visible until the active observer receives a value. The !! throws if no auth token is
     * stored.
     */
    private fun onTopActiveTap() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }

        showProgress()

        leaderActiveModel.callLeaderWeeklyMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addLeaderBoardTopData()
        )
    }

    /**
     * Same flow as onTopActiveTap, but it goes through the earners view model, so only the earners
     * observer hides the overlay.
     */
    private fun onTopEarnersTap() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }

        showProgress()

        leaderEarnerModel.callLeaderTopMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addLeaderBoardTopData()
        )
    }

    /**
     * Maps the range tab to the request's date value. Any value other than 1 or 2, including the
     * default 3, gives "all".
     */
    private fun getWeekValue(): String {
        return when (leaderWeeklyTap) {
            1 -> {
                "current"
            }
            2 -> {
                "prev"
            }
            else -> {
                "all"
            }
        }
    }

    /**
     * Both rankings send the same body. With leaderWeeklyTap = 2 it is {"country_id": COUNTRY_ID,
     * "date": "prev"}. Which ranking comes back depends only on which view model is called.
     */
    private fun addLeaderBoardTopData(): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", COUNTRY_ID)
        joRequest.put("date", getWeekValue())
        return joRequest.toString()
    }

    private fun observerLeaderEarnersResponse() {
        leaderEarnerModel = ViewModelProvider(this).get(LeaderTopEarnersViewModel::class.java)
        // The safe call registers no observer when leaderTopModel is null. Observing with this
        // activity as owner ties delivery to its lifecycle.
        leaderEarnerModel.leaderTopModel?.observe(this, Observer<LeaderTopEarnersModel> {
            // Runs for every emission, null included, so the overlay is hidden before the result
            // is checked.
            hideProgress()

            if (it != null) {
                // Status 1 means success and 2 leads to the session-expired alert. Any other
                // status, including null, shows the message as a toast, and the !! throws if that
                // message is null.
                if (it.status != null && it.status == 1) {
                    leaderBoardEarnersList.clear()
                    if (it.data != null && it.data!!.isNotEmpty()) {
                        tvWaning.visibility = View.GONE
                        leaderBoardEarnersList = it.data!!
                    } else {
                        tvWaning.visibility = View.VISIBLE
                    }

                    // A new adapter is set instead of notifying the old one. Since it reads
                    // leaderTopTap when it counts and binds, it shows the list for the ranking
                    // selected at that moment.
                    rView.adapter = LeaderBoardAdapter()
                } else if (it.status != null && it.status == 2) {
                    alertSessionExpire(this)
                } else {
                    showToast(this, it.message!!)
                }
            }
        })
    }

    private fun observerLeaderActiveResponse() {
        leaderActiveModel = ViewModelProvider(this).get(LeaderTopActiveViewModel::class.java)
        // Mirrors the earners observer, but fills leaderBoardActiveList from the active view
        // model's responses.
        leaderActiveModel.leaderModel?.observe(this, Observer<LeaderWeeklyModel> {
            hideProgress()

            if (it != null) {
                if (it.status != null && it.status == 1) {
                    leaderBoardActiveList.clear()
                    if (it.data != null && it.data!!.isNotEmpty()) {
                        tvWaning.visibility = View.GONE
                        leaderBoardActiveList = it.data!!
                    } else {
                        tvWaning.visibility = View.VISIBLE
                    }

                    rView.adapter = LeaderBoardAdapter()
                } else if (it.status != null && it.status == 2) {
                    alertSessionExpire(this)
                } else {
                    showToast(this, it.message!!)
                }
            }
        })
    }

    // On click
    override fun onClick(click: View) {
        // The tap sound plays for every click, even when the tapped tab is already selected and
        // the handler returns at once.
        soundOnButtonTap(prefHelper)

        when (click.id) {
            R.id.ivBack -> {
                closeActivity()
            }

            R.id.tvCurrentWeek -> {
                // Tapping the range that is already selected does nothing, so the same request is
                // not sent twice.
                if (leaderWeeklyTap == 1) {
                    return
                }

                leaderWeeklyTap = 1
                // The selected button gets the bg_bt background and white text. Passing 0 to
                // setBackgroundResource removes the background from the other two, and their text
                // goes black.
                tvCurrentWeek.setBackgroundResource(R.drawable.bg_bt)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorWhite))

                tvPreviousWeek.setBackgroundResource(0)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))

                tvAllTime.setBackgroundResource(0)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorBlack))

                // leaderWeeklyTap is already updated, so addLeaderBoardTopData sends the new range
                // for whichever ranking is selected.
                if (leaderTopTap == 1) {
                    onTopEarnersTap()
                } else {
                    onTopActiveTap()
                }

            }

            R.id.tvPreviousWeek -> {
                if (leaderWeeklyTap == 2) {
                    return
                }

                leaderWeeklyTap = 2
                tvPreviousWeek.setBackgroundResource(R.drawable.bg_bt)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorWhite))

                tvCurrentWeek.setBackgroundResource(0)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))

                tvAllTime.setBackgroundResource(0)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorBlack))

                if (leaderTopTap == 1) {
                    onTopEarnersTap()
                } else {
                    onTopActiveTap()
                }
            }

            R.id.tvAllTime -> {
                if (leaderWeeklyTap == 3) {
                    return
                }

                leaderWeeklyTap = 3
                tvAllTime.setBackgroundResource(R.drawable.bg_bt)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorWhite))

                tvCurrentWeek.setBackgroundResource(0)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))

                tvPreviousWeek.setBackgroundResource(0)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))

                if (leaderTopTap == 1) {
                    onTopEarnersTap()
                } else {
                    onTopActiveTap()
                }
            }

            R.id.tvTopEarner -> {
                if (leaderTopTap == 1) {
                    return
                }


                // Switching ranking keeps the current range. For example, if the previous week is
                // selected, the earners request sends "prev".
                leaderTopTap = 1
                tvTopEarner.setBackgroundResource(R.drawable.bg_bt)
                tvTopEarner.setTextColor(getColorFromRes(this, R.color.colorWhite))

                tvTopActive.setBackgroundResource(0)
                tvTopActive.setTextColor(getColorFromRes(this, R.color.colorBlack))

                onTopEarnersTap()
            }

            R.id.tvTopActive -> {
                if (leaderTopTap == 2) {
                    return
                }

                leaderTopTap = 2
                tvTopActive.setBackgroundResource(R.drawable.bg_bt)
                tvTopActive.setTextColor(getColorFromRes(this, R.color.colorWhite))

                tvTopEarner.setBackgroundResource(0)
                tvTopEarner.setTextColor(getColorFromRes(this, R.color.colorBlack))

                onTopActiveTap()
            }
        }
    }


    /**
     * finish is called first, and then the slide-left transition is applied to the closing screen.
     */
    private fun closeActivity() {
        finish()
        Animatoo.animateSlideLeft(this)
    }

    /**
     * Left empty so the system back action does nothing; only ivBack closes this screen.
     */
    override fun onBackPressed() {}


    // Adapter
    inner class LeaderBoardAdapter : RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder>() {
        /**
         * Inflating with the parent but attachToRoot false sizes the row to the RecyclerView and
         * lets the RecyclerView add it itself.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@LeaderBoardActivity)
                    .inflate(R.layout.item_leader_board, viewGroup, false)
            )
        }

        /**
         * The count comes from whichever list matches leaderTopTap when the RecyclerView asks.
         */
        override fun getItemCount(): Int {
            return if (leaderTopTap == 1) {
                leaderBoardEarnersList.size
            } else {
                leaderBoardActiveList.size
            }
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            if (leaderTopTap == 1) {
                // The rank is the position plus one, so the first row reads "1.".
                viewHolder.tvProduct.text = "${position + 1}."
                viewHolder.tvProductName.text =
                    leaderBoardEarnersList[position].name.capitalize(Locale.getDefault())
                // An earner's amount is the currency sign, a space and the grouped number, for
                // example 2500 shown as the sign followed by "2,500".
                viewHolder.tvCorrectAmount.text =
                    "${getString(R.string.currency_sign)} ${currentFormatter.format(
                        leaderBoardEarnersList[position].moneyAmount
                    )}"
            } else {
                viewHolder.tvProduct.text = "${position + 1}."
                // capitalize upper-cases only the first character, using the default locale's
                // rules.
                viewHolder.tvProductName.text =
                    leaderBoardActiveList[position].name.capitalize(Locale.getDefault())
                // Active users show their count grouped the same way, with no currency sign.
                viewHolder.tvCorrectAmount.text =
                    "${currentFormatter.format(leaderBoardActiveList[position].count)}"
            }
        }

        /**
         * Looks up the three text views once per inflated row so binding can reuse them.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvProduct: AppCompatTextView = itemView.findViewById(R.id.tvProduct)
            var tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            var tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
        }
    }
}
