/*
 * Shows the amounts for act one of a room as a two-column grid, fetched from the server and sorted
 * from lowest to highest. onCreate creates the preference helper, then setup attaches the LiveData
 * observer before sending the request, so the handler is ready when the view model publishes a
 * result. While a request is running, a progress layer is visible and isProgressShow stops the
 * back icon from closing the screen; every published response hides that layer again. Tapping an
 * amount passes the room, the country and the chosen amount on to IntroActivity.
 */
package com.galnotec.letsgoshopping.ui.amount

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.ui.introduction.IntroActivity
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ActOneValuesViewModel
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_select_amount.*
import org.json.JSONObject

class SelectAmountActOneActivity : AppCompatActivity(), View.OnClickListener {
    private var actOneValuesModel: ActOneValuesViewModel? = null
    private lateinit var prefHelper: PrefHelper
    var actOneValuesList: ArrayList<Double> = ArrayList()
    /**
     * Groups digits and shows no decimals, so 1234567.0 is displayed as "1,234,567".
     */
    private val currentFormatter = DecimalFormat("#,###,###")

    /**
     * Set by showProgress and cleared by hideProgress; closeActivity will not finish while it is
     * true.
     */
    private var isProgressShow = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_amount)

        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        tvActNumber.text = getString(R.string.act_one)

        ivBack.setOnClickListener(this)
        rView.layoutManager = GridLayoutManager(this, 2)
        // The observer must come first because it is also where the view model is created, and
        // getActOneValues calls it through ?., so a request sent earlier would silently do
        // nothing.
        observerActOneValuesResponse()
        getActOneValues()
    }

    private fun getActOneValues() {
        // When offline, only the alert appears and progress is never shown, so the grid stays
        // empty until the screen is opened again.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
        } else {
            showProgress()
            // The bearer token comes from preferences, and the !! throws if no token is stored.
            actOneValuesModel?.callValuesMethod(
                "Bearer ${prefHelper.getString("pref_auth_token")!!}",
                addActOneValuesData()
            )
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

    private fun addActOneValuesData(): String {
        val jsonObject = JSONObject().apply {
            put("country_id", COUNTRY_ID)
            // If the starting intent has no roomId extra, -1 is sent as room_id.
            put("room_id", intent.getIntExtra("roomId", -1))
        }
        return jsonObject.toString()
    }

    private fun observerActOneValuesResponse() {
        actOneValuesModel = ViewModelProvider(this).get(ActOneValuesViewModel::class.java)
        actOneValuesModel?.actOneValuesModel?.observe(
            this,
            Observer { responseModel ->
                hideProgress()
                // A null response only hides progress. Status 1 fills the grid, status 2 shows the
                // session-expired alert, and any other status shows the server message as a toast,
                // where the !! throws if that message is null.
                responseModel?.let {
                    when {
                        it.status.equals(1) -> {
                            actOneValuesList = it.data!!.values
                            // The list is sorted in place, in ascending order, so [500.0, 100.0]
                            // is shown as 100 then 500. The adapter reads this same list by
                            // position.
                            actOneValuesList.sortBy { it }

                            // A new adapter is set for each successful response. An empty list
                            // shows the warning text instead of the title.
                            rView.adapter = SelectAmountAdapter()
                            if (actOneValuesList.isEmpty()) {
                                tvWaning.visibility = View.VISIBLE
                                tvTitle.visibility = View.GONE
                            } else {
                                tvTitle.visibility = View.VISIBLE
                                tvWaning.visibility = View.GONE
                            }
                        }
                        it.status.equals(2) -> {
                            alertSessionExpire(this@SelectAmountActOneActivity)
                        }
                        else -> {
                            showToast(this@SelectAmountActOneActivity, it.message!!)
                        }
                    }
                }

            })
    }

    override fun onClick(v: View?) {
        soundOnButtonTap(prefHelper)
        soundOnButtonTap(prefHelper)
        when (v!!.id) {
            R.id.ivBack -> {
                closeActivity()
            }
        }
    }

    private fun closeActivity() {
        if (!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this)
        }

    }

    /**
     * The system back button is ignored, so the ivBack icon is the only way to leave this screen.
     */
    override fun onBackPressed() {}

    /**
     * It is an inner class so it can read the activity's list, prefHelper and intent directly.
     */
    inner class SelectAmountAdapter() :
        RecyclerView.Adapter<SelectAmountAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
            val tvAmount: AppCompatTextView = itemView.findViewById(R.id.tvAmount)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@SelectAmountActOneActivity)
                    .inflate(R.layout.item_select_amount, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return actOneValuesList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvAmount.text = currentFormatter.format(actOneValuesList[position])

            holder.layMain.setOnClickListener {
                soundOnButtonTap(prefHelper)
                val bundle = Bundle()
                bundle.putInt("roomId", intent.getIntExtra("roomId", -1))
                // Both valueId and amount come from truncating the double, so 250.75 becomes 250
                // in each of them.
                bundle.putInt("valueId", actOneValuesList[position].toInt())
                bundle.putInt("countryId", COUNTRY_ID)
                bundle.putString("amount", actOneValuesList[position].toInt().toString())
                // The room name is forwarded exactly as it was received, so it is null if the
                // starting intent did not supply one.
                bundle.putString("roomName", intent.getStringExtra("roomName"))
                bundle.putBoolean("isFromActOne", true)
                openNewPage(this@SelectAmountActOneActivity, IntroActivity(), bundle)
            }
        }
    }
}
