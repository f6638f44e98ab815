/*
 * Shows a ranked list of players, filtered by a week range and an act, and refetches it whenever
 * either filter changes. setup registers the click listeners and the ViewModel observer, then
 * makes the first request. Each filter tap stores the new choice, restyles its group of three
 * buttons and requests again. The LiveData observer hides the progress overlay and, on success,
 * swaps in the new list and a fresh adapter that reads it. isProgressShow is shared by the
 * progress helpers and closeActivity, and it blocks leaving the screen while a request is pending.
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
import com.galnotec.letsgoshopping.models.PlayerCircleModel
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.PlayerCircleViewModel
import kotlinx.android.synthetic.main.activity_players_circle.*
import org.json.JSONObject
import java.util.Locale

class PlayersCircleActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    /**
     * True from showProgress until the next response reaches hideProgress; closeActivity reads it
     * to decide whether leaving is allowed.
     */
    private var isProgressShow = false
    private var playerCircleList = arrayListOf<PlayerCircleModel.Datum>()
    private lateinit var playerCircleModel: PlayerCircleViewModel
    /**
     * Selected act, kept in 1..3 by the click handlers; starts at 1 and is sent with every request
     * as a string.
     */
    private var actTap = 1
    /**
     * Selected week range: 1 current, 2 previous, 3 all time; it starts at 3, so the first request
     * asks for "all".
     */
    private var circleWeekTap = 3

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_players_circle)
        prefHelper = PrefHelper(this)
        setup()

    }

    private fun setup(){
        ivBack.setOnClickListener(this)
        tvCurrentWeek.setOnClickListener(this)
        tvPreviousWeek.setOnClickListener(this)
        tvAllTime.setOnClickListener(this)
        tvActOne.setOnClickListener(this)
        tvActTwo.setOnClickListener(this)
        tvActThree.setOnClickListener(this)
        rView.layoutManager = LinearLayoutManager(this)
        // The observer has to be set up first, because it assigns the lateinit playerCircleModel
        // that getPlayersCircleData uses; swapping these calls would throw
        // UninitializedPropertyAccessException.
        observerPlayersCircleResponse()
        getPlayersCircleData()
    }


    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun getPlayersCircleData() {
        if (isInternetAvailable(this)) {
            showProgress()
            // Sends the stored token as a Bearer value, the JSON body for the week range and the
            // act number, e.g. actTap 2 becomes "2".
            playerCircleModel.callPlayerCircleMethod(
                "Bearer ${prefHelper.getString("pref_auth_token")!!}",
                addPlayerCircleData(),
                actTap.toString())
        } else {
            // No progress is shown on this path, so isProgressShow stays false and the back icon
            // still works.
            alertInternet(this)
        }
    }

    /**
     * Any value other than 1 or 2 falls through to "all".
     */
    private fun getWeekValue(): String{
        return when (circleWeekTap) {
            1 -> "current"
            2 -> "prev"
            else -> "all"
        }
    }


    /**
     * For example, circleWeekTap 2 yields {"country_id": COUNTRY_ID, "date": "prev"}.
     */
    private fun addPlayerCircleData(): String{
        val joRequest = JSONObject()
        joRequest.put("country_id", COUNTRY_ID)
        joRequest.put("date", getWeekValue())
        return joRequest.toString()
    }



    private fun observerPlayersCircleResponse(){
        playerCircleModel = ViewModelProvider(this).get(PlayerCircleViewModel::class.java)
        // The activity is the lifecycle owner, so updates arrive only while it is active and stop
        // once it is destroyed.
        playerCircleModel.pCircleModel?.observe(this, object: Observer<PlayerCircleModel?> {
            override fun onChanged(model: PlayerCircleModel?) {
                // The overlay is hidden on every update, including a null model, so any response
                // ends the blocking state.
                hideProgress()
                if(model != null){
                    when(model.status) {
                        1 ->{
                            // The list must be replaced before the adapter is created, because the
                            // adapter reads playerCircleList through the outer instance rather
                            // than holding its own copy.
                            playerCircleList = model.data
                            rView.adapter = PlayerCircleAdapter()
                            if (playerCircleList.isNotEmpty()) {
                                // The warning text appears only when a successful response carries
                                // an empty list.
                                tvWaning.visibility = View.GONE
                            } else {
                                tvWaning.visibility = View.VISIBLE
                            }
                        }
                        // Status 2 means an expired session; any status other than 1 or 2 shows
                        // the server message as a toast.
                        2 ->{
                            alertSessionExpire(this@PlayersCircleActivity)
                        }
                        else ->{
                            showToast(this@PlayersCircleActivity, model.message)
                        }
                    }
                }
            }

        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack ->{
                closeActivity()
            }
            R.id.tvCurrentWeek ->{
                // Tapping the option that is already selected returns early, so the same range is
                // never requested twice in a row.
                if (circleWeekTap == 1) return
                circleWeekTap = 1
                // The selected button gets the bg_bt background and white text, and the other two
                // are cleared with resource 0 and set to black.
                tvCurrentWeek.setBackgroundResource(R.drawable.bg_bt)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvPreviousWeek.setBackgroundResource(0)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvAllTime.setBackgroundResource(0)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorBlack))
                getPlayersCircleData()
            }
            R.id.tvPreviousWeek ->{
                if (circleWeekTap == 2) return
                circleWeekTap = 2
                tvPreviousWeek.setBackgroundResource(R.drawable.bg_bt)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvCurrentWeek.setBackgroundResource(0)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvAllTime.setBackgroundResource(0)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorBlack))
                getPlayersCircleData()
            }
            R.id.tvAllTime ->{
                if (circleWeekTap == 3) return
                circleWeekTap = 3
                tvAllTime.setBackgroundResource(R.drawable.bg_bt)
                tvAllTime.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvCurrentWeek.setBackgroundResource(0)
                tvCurrentWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvPreviousWeek.setBackgroundResource(0)
                tvPreviousWeek.setTextColor(getColorFromRes(this, R.color.colorBlack))
                getPlayersCircleData()                }
            // The act buttons follow the same pattern on their own, so changing the act keeps the
            // chosen week range and sends both values.
            R.id.tvActOne ->{
                if (actTap == 1) return
                actTap = 1
                tvActOne.setBackgroundResource(R.drawable.bg_bt)
                tvActOne.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvActTwo.setBackgroundResource(0)
                tvActTwo.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvActThree.setBackgroundResource(0)
                tvActThree.setTextColor(getColorFromRes(this, R.color.colorBlack))
                getPlayersCircleData()
            }
            R.id.tvActTwo ->{
                if (actTap == 2) return
                actTap = 2
                tvActTwo.setBackgroundResource(R.drawable.bg_bt)
                tvActTwo.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvActOne.setBackgroundResource(0)
                tvActOne.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvActThree.setBackgroundResource(0)
                tvActThree.setTextColor(getColorFromRes(this, R.color.colorBlack))
                getPlayersCircleData()
            }
            R.id.tvActThree ->{
                if (actTap == 3) return
                actTap = 3
                tvActThree.setBackgroundResource(R.drawable.bg_bt)
                tvActThree.setTextColor(getColorFromRes(this, R.color.colorWhite))
                tvActTwo.setBackgroundResource(0)
                tvActTwo.setTextColor(getColorFromRes(this, R.color.colorBlack))
                tvActOne.setBackgroundResource(0)
                tvActOne.setTextColor(getColorFromRes(this, R.color.colorBlack))
                getPlayersCircleData()
            }
        }
    }

    private fun closeActivity(){
        // While a request is pending the tap is ignored, so the screen cannot close before its
        // response arrives.
        if (!isProgressShow) {
            finish()
            // The slide-left transition is applied right after finish so it animates the exit.
            Animatoo.animateSlideLeft(this)
        }
    }

    // The screen is left only through the back icon (ivBack).
    override fun onBackPressed() {}

    /**
     * An inner class, so each bind reads the activity's current playerCircleList.
     */
    inner class PlayerCircleAdapter :
        RecyclerView.Adapter<PlayerCircleAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlayerCircleAdapter.ViewHolder {
            val view = LayoutInflater.from(this@PlayersCircleActivity)
                .inflate(R.layout.item_leader_board, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return playerCircleList.size
        }

        override fun onBindViewHolder(
            holder: PlayerCircleAdapter.ViewHolder,
            position: Int
        ) {
            // Ranks are shown 1-based from the position, e.g. position 0 shows "1.".
            holder.tvProduct.text = "${position + 1}."
            // Only the first character of the name is uppercased, using the device locale; the
            // rank value goes into the third column.
            holder.tvProductName.text = playerCircleList[position].name.capitalize(Locale.getDefault())
            holder.tvCorrectAmount.text = playerCircleList[position].rank.toString()
        }

        /**
         * The three text views are looked up once per holder and then reused each time the holder
         * is rebound.
         */
        inner class ViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            var tvProduct: AppCompatTextView = itemView.findViewById(R.id.tvProduct)
            var tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            var tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
        }
    }
}
