/*
 * Fetches the user's gift history with a bearer token read from preferences and shows it as a
 * three-column grid. onCreate builds the preference helper, then setup wires the back icon,
 * registers the observer (which also creates the view model) and only then starts the request.
 * While a request is in flight a progress flag is set, and it stops the back icon from closing the
 * screen until the observer's next emission. The inner adapter reads the activity's historyList
 * directly, and each status-1 response replaces that list and installs a new adapter.
 */
package com.galnotec.letsgoshopping.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.GiftHistoryModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.GetGiftHistoryViewModel
import kotlinx.android.synthetic.main.activity_gift_history.*

class GiftHistoryActivity : AppCompatActivity(), View.OnClickListener {

    // Replaced, not mutated, on each status-1 response; the adapter reads it at bind time.
    private var historyList = ArrayList<GiftHistoryModel.Datum>()
    // True from showProgress until the observer's next emission; closeActivity refuses to finish
    // while it is set.
    private var isProgressShow: Boolean = false

    private lateinit var prefHelper: PrefHelper
    private lateinit var historyModel: GetGiftHistoryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_gift_history)
        prefHelper = PrefHelper(this)

        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)
        rView.layoutManager = GridLayoutManager(this, 3)
        // Order matters: the observer setup assigns the lateinit historyModel, so calling
        // getGiftHistory first would throw UninitializedPropertyAccessException.
        observerGiftHistoryResponse()
        getGiftHistory()
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun getGiftHistory() {
        // Returns before showProgress, so with no connection the flag stays false and the back
        // icon still closes the screen.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        // Sends "Bearer " plus the stored token; the !! throws if getString returns null.
        historyModel.callGetGiftHistoryMethod("Bearer ${prefHelper.getString("pref_auth_token")!!}")
    }

    private fun observerGiftHistoryResponse() {
        historyModel = ViewModelProvider(this).get(GetGiftHistoryViewModel::class.java)
        historyModel.historyModel?.observe(this, object :
            Observer<GiftHistoryModel> {
            override fun onChanged(giftHistoryModel: GiftHistoryModel?) {
                // Hidden before any checks, so every emission, including null, lets the back icon
                // work again.
                hideProgress()
                if (giftHistoryModel != null) {
                    if (giftHistoryModel.status == 1) {
                        historyList = giftHistoryModel.data

                        // Labels come from list position, replacing any day value the server sent:
                        // index 0 becomes "Day 1", index 2 becomes "Day 3".
                        historyList.forEachIndexed { i, item ->
                            item.day = "Day ${i + 1}"
                        }
                        if (historyList.isNotEmpty()) {
                            tvWarning.visibility = View.GONE
                        } else {
                            tvWarning.visibility = View.VISIBLE
                        }
                        // A new adapter each time instead of a change notification; it reads the
                        // list just assigned.
                        rView.adapter = GiftHistoryAdapter()
                    } else if (giftHistoryModel.status == 2) {
                        alertSessionExpire(this@GiftHistoryActivity)
                    } else {
                        showToast(this@GiftHistoryActivity, giftHistoryModel.message)
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivBack -> {
                closeActivity()
            }
        }
    }

    private fun closeActivity() {
        if (!isProgressShow) {
            finish()
        }
    }

    // Empty body, so the system back action does nothing; only the back icon can close this
    // screen.
    override fun onBackPressed() {

    }

    inner class GiftHistoryAdapter :
        RecyclerView.Adapter<GiftHistoryAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@GiftHistoryActivity)
                    .inflate(R.layout.item_gift_history, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return historyList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A non-empty graphic is treated as a path appended to the host; an empty one still
            // goes through Glide with an empty string, so the recycled holder's image request is
            // replaced.
            if (historyList[position].graphic.isNotEmpty()) {
                Glide.with(this@GiftHistoryActivity)
                    .load("http://admin.shop-app.example/${historyList[position].graphic}")
                    .into(holder.ivProduct)
            } else {
                Glide.with(this@GiftHistoryActivity)
                    .load("")
                    .into(holder.ivProduct)
            }

            holder.tvProductName.text = historyList[position].giftDescription
            // Case-insensitive, so "yes" or "YES" show the claimed layer; any other value shows
            // the locked one. Both layers are set on every bind because holders are recycled.
            if (historyList[position].claimed.equals("Yes", true)) {
                holder.layClaimed.visibility = View.VISIBLE
                holder.layLocked.visibility = View.GONE
            } else {
                holder.layLocked.visibility = View.VISIBLE
                holder.layClaimed.visibility = View.GONE
            }
            holder.tvDayNumber.text = historyList[position].day
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivProduct: AppCompatImageView = itemView.findViewById(R.id.ivProduct)
            val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            val tvDayNumber: AppCompatTextView = itemView.findViewById(R.id.tvDayNumber)
            val layClaimed: RelativeLayout = itemView.findViewById(R.id.layClaimed)
            val layLocked: RelativeLayout = itemView.findViewById(R.id.layLocked)
        }
    }

}
