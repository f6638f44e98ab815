/*
 * Shows one ranked list that comes from one of two sources: pot winners for pot "a" or "b", or the
 * most active users, each filtered by a week period. Tab clicks update potTap and weekTypeTap,
 * restyle the tabs and start one of two requests. Both requests send a bearer token from
 * PrefHelper and the same JSON body built by addPotWinnerData. Each observer hides the progress
 * overlay, swaps its backing list and sets a new adapter on rView. Status 2 raises the
 * session-expired alert, and any other status shows a toast with the server message.
 */
package com.galnotec.letsgoshopping.ui.quest_board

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
import com.galnotec.letsgoshopping.models.LeaderWeeklyModel
import com.galnotec.letsgoshopping.models.WeeklyPotModel
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.formatAmount
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.LeaderTopActiveViewModel
import com.galnotec.letsgoshopping.view_models.WeeklyPotViewModel
import kotlinx.android.synthetic.main.activity_weekly_pots.*
import java.util.Locale
import org.json.JSONObject

class WeeklyPotsActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    private lateinit var weeklyPotModel: WeeklyPotViewModel
    private lateinit var leaderActiveModel: LeaderTopActiveViewModel
    /**
     * Tracks whether layProgress is visible, so closeActivity can refuse to close while a request
     * is pending.
     */
    private var isProgressShow: Boolean = false
    /**
     * PotWinnerAdapter reads this field at bind time, so the observer assigns the new list first
     * and then sets a new adapter.
     */
    private var potWinnerList = ArrayList<WeeklyPotModel.Datum>()
    /**
     * LeaderBoardAdapter reads this field at bind time, so it is swapped before that adapter is
     * attached.
     */
    private var leaderBoardActiveList = ArrayList<LeaderWeeklyModel.Datum>()
    /**
     * Value 1 selects pot "a", 2 selects pot "b" and 3 selects the active-users list. It starts at
     * 1, so the first load fetches pot "a".
     */
    private var potTap = 1
    /**
     * Value 1 selects "current", 2 selects "prev" and any other value selects "all". It starts at
     * 3, so the first request asks for "all".
     */
    private var weekTypeTap = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weekly_pots)


        prefHelper = PrefHelper(this)

        setup()
    }

    /**
     * The observer setup calls must come before getWeeklyPotWinnerData. They assign the lateinit
     * view model fields, and the request would throw UninitializedPropertyAccessException if those
     * fields were still unset.
     */
    private fun setup() {

        ivBack.setOnClickListener(this)
        tvPotOne.setOnClickListener(this)
        tvPotTwo.setOnClickListener(this)
        tvActiveUsers.setOnClickListener(this)

        tvCurrentWeek.setOnClickListener(this)
        tvPreviousWeek.setOnClickListener(this)
        tvAllTime.setOnClickListener(this)

        rView.layoutManager = LinearLayoutManager(this)

        observerPotWinnerResponse()
        observerLeaderActiveResponse()

        getWeeklyPotWinnerData()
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
     * Requests the active-users list for the selected week. When offline it shows the internet
     * alert and returns before the progress overlay appears.
     */
    private fun onTopActiveTap() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }

        showProgress()

        // Reuses the pot request body, so the week filter comes from weekTypeTap exactly as it
        // does for pot winners.
        leaderActiveModel.callLeaderWeeklyMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addPotWinnerData()
        )
    }

    /**
     * Creates the leaderboard view model and observes its result. Every emission hides the
     * progress overlay before any other check, so a null or failed response still clears it.
     */
    private fun observerLeaderActiveResponse() {
        leaderActiveModel = ViewModelProvider(this).get(LeaderTopActiveViewModel::class.java)
        leaderActiveModel.leaderModel?.observe(this@WeeklyPotsActivity, Observer { response ->

            hideProgress()
            if (response == null) return@Observer

            if (response.status != null && response.status == 1) {


                // When data is null or empty, the cleared list stays in place, so the new adapter
                // shows zero rows and the warning text becomes visible.
                leaderBoardActiveList.clear()
                if (response.data != null && !response.data.isNullOrEmpty()) {
                    tvWaning.visibility = View.GONE
                    leaderBoardActiveList = response.data
                } else {
                    tvWaning.visibility = View.VISIBLE
                }

                // Setting a fresh adapter is the only refresh step; there is no
                // notifyDataSetChanged on an existing adapter.
                rView.adapter = LeaderBoardAdapter()
                return@Observer
            }

            // Status 2 means the session has expired, and no toast is shown in that case.
            if (response.status == 2) {
                alertSessionExpire(this)
                return@Observer
            }


            showToast(this@WeeklyPotsActivity, response.message!!)
        })
    }

    /**
     * Maps weekTypeTap to the "date" value of the request. For example, weekTypeTap 2 returns
     * "prev", and 5 would fall through to "all".
     */
    private fun getWeekValue(): String {
        return if (weekTypeTap == 1) {
            "current"
        } else if (weekTypeTap == 2) {
            "prev"
        } else {
            "all"
        }
    }

    /**
     * Loads pot winners for the selected pot and week. When offline it only shows the internet
     * alert, and the list and progress state stay unchanged.
     */
    private fun getWeeklyPotWinnerData() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }

        // Callers reach this method only while potTap is 1 or 2, so "b" corresponds to the second
        // pot tab.
        val potType = if (potTap == 1) {
            "a"
        } else {
            "b"
        }

        showProgress()

        weeklyPotModel.callPotWinnerMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            potType,
            addPotWinnerData()
        )
    }

    /**
     * Builds the shared request body. With weekTypeTap 1 it yields an object with "country_id" set
     * to COUNTRY_ID and "date" set to "current".
     */
    private fun addPotWinnerData(): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", COUNTRY_ID)
        joRequest.put("date", getWeekValue())
        return joRequest.toString()
    }

    /**
     * Creates the pot view model and observes its result. It follows the same status handling as
     * the leaderboard observer, but it assigns the response data directly without clearing first.
     */
    private fun observerPotWinnerResponse() {
        weeklyPotModel = ViewModelProvider(this).get(WeeklyPotViewModel::class.java)

        weeklyPotModel.potWinnerModel?.observe(this@WeeklyPotsActivity, Observer { response ->
            hideProgress()

            if (response == null) return@Observer

            if (response.status == 1) {
                potWinnerList = response.data

                if (potWinnerList.isNotEmpty()) {
                    tvWaning.visibility = View.GONE
                } else {
                    tvWaning.visibility = View.VISIBLE
                }
                rView.adapter = PotWinnerAdapter()
                return@Observer
            }

            if (response.status == 2) {
                alertSessionExpire(this)
                return@Observer
            }

            showToast(this, response.message)

        })
    }

    /**
     * The tabs form two independent groups: pot tabs set potTap and week tabs set weekTypeTap.
     * Tapping a tab that is already selected returns early, so the same data is not fetched again.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                closeActivity()
            }
            R.id.tvPotOne -> {
                if (potTap == 1) return
                potTap = 1
                // The selected tab gets the bg_bt background and white text. Resource 0 removes
                // the background from the other tabs, and their text turns black.
                tvPotOne.setBackgroundResource(R.drawable.bg_bt)
                tvPotOne.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvPotTwo.setBackgroundResource(0)
                tvPotTwo.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvActiveUsers.setBackgroundResource(0)
                tvActiveUsers.setTextColor(getColorFromRes(this, R.color.colorBlack))

                getWeeklyPotWinnerData()
            }
            R.id.tvPotTwo -> {

                if (potTap == 2) return
                potTap = 2
                tvPotTwo.setBackgroundResource(R.drawable.bg_bt)
                tvPotTwo.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvPotOne.setBackgroundResource(0)
                tvPotOne.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvActiveUsers.setBackgroundResource(0)
                tvActiveUsers.setTextColor(getColorFromRes(this, R.color.colorBlack))
                getWeeklyPotWinnerData()
            }
            R.id.tvActiveUsers -> {

                if (potTap == 3) return
                potTap = 3
                tvActiveUsers.setBackgroundResource(R.drawable.bg_bt)
                tvActiveUsers.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvPotOne.setBackgroundResource(0)
                tvPotOne.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvPotTwo.setBackgroundResource(0)
                tvPotTwo.setTextColor(getColorFromRes(this, R.color.colorBlack))

                // The active-users tab uses the leaderboard request instead of the pot request,
                // and it keeps the current week selection.
                onTopActiveTap()
            }
            R.id.tvCurrentWeek -> {
                if (weekTypeTap == 1) return
                weekTypeTap = 1
                tvCurrentWeek.setBackgroundResource(R.drawable.bg_bt)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvPreviousWeek.setBackgroundResource(0)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvAllTime.setBackgroundResource(0)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorBlack))

                // A week change reloads whichever list is showing. For example, with potTap 3 and
                // a tap on the current-week tab, the leaderboard is fetched with "current".
                if (potTap == 3) {
                    onTopActiveTap()
                } else {
                    getWeeklyPotWinnerData()
                }
            }
            R.id.tvPreviousWeek -> {
                if (weekTypeTap == 2) return
                weekTypeTap = 2
                tvPreviousWeek.setBackgroundResource(R.drawable.bg_bt)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvCurrentWeek.setBackgroundResource(0)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvAllTime.setBackgroundResource(0)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorBlack))

                if (potTap == 3) {
                    onTopActiveTap()
                } else {
                    getWeeklyPotWinnerData()
                }
            }
            R.id.tvAllTime -> {
                if (weekTypeTap == 3) return
                weekTypeTap = 3
                tvAllTime.setBackgroundResource(R.drawable.bg_bt)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvCurrentWeek.setBackgroundResource(0)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvPreviousWeek.setBackgroundResource(0)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))

                if (potTap == 3) {
                    onTopActiveTap()
                } else {
                    getWeeklyPotWinnerData()
                }
            }
        }
    }

    /**
     * Does nothing while isProgressShow is true. Otherwise it finishes the activity and then
     * applies the slide-left transition.
     */
    private fun closeActivity() {
        if (isProgressShow) {
            return
        }
        finish()
        Animatoo.animateSlideLeft(this)
    }

    /**
     * The empty override makes the system back action do nothing, so ivBack, through
     * closeActivity, is the only way out.
     */
    override fun onBackPressed() {
    }

    /**
     * Binds pot winners into item_leader_board rows, reading potWinnerList each time so it
     * reflects the list that was swapped in last.
     */
    inner class PotWinnerAdapter :
        RecyclerView.Adapter<PotWinnerAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v =
                LayoutInflater.from(this@WeeklyPotsActivity)
                    .inflate(R.layout.item_leader_board, parent, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return potWinnerList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            // The rank is one-based. Position 0 shows "1.", position 4 shows "5.".
            holder.tvProduct.text = "${position + 1}."
            // The first letter of the name is capitalized using the device default locale.
            holder.tvProductName.text =
                potWinnerList[position].name.capitalize(Locale.getDefault())
            // The wons value is shown through formatAmount, in the same column that
            // LeaderBoardAdapter uses for count.
            holder.tvCorrectAmount.text = formatAmount(potWinnerList[position].wons)
        }

        /**
         * Looks up the three row views once when the row is inflated, so each bind does not repeat
         * the findViewById calls.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvProduct: AppCompatTextView = itemView.findViewById(R.id.tvProduct)
            var tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            var tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
        }
    }

    /**
     * Uses the same row layout and ranking as PotWinnerAdapter, but reads leaderBoardActiveList
     * and shows count in the amount column.
     */
    inner class LeaderBoardAdapter :
        RecyclerView.Adapter<LeaderBoardAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val v =
                LayoutInflater.from(this@WeeklyPotsActivity)
                    .inflate(R.layout.item_leader_board, parent, false)
            return ViewHolder(v)
        }

        override fun getItemCount(): Int {
            return leaderBoardActiveList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            holder.tvProduct.text = "${position + 1}."
            holder.tvProductName.text =
                leaderBoardActiveList[position].name.capitalize(Locale.getDefault())
            holder.tvCorrectAmount.text = formatAmount(leaderBoardActiveList[position].count)
        }

        /**
         * Holds the same three view references as the pot winner row, because both adapters
         * inflate item_leader_board.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvProduct: AppCompatTextView = itemView.findViewById(R.id.tvProduct)
            var tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            var tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
        }
    }
}
