/*
 * Shows two paged lists of account log records, one for coins and one for money, in a single
 * RecyclerView, with two tabs to switch between them. onCreate builds the pref helper and calls
 * setup, which wires the clicks, subscribes both view model observers and requests the first coin
 * page. Each request sends a bearer token and the current list size as the offset. The matching
 * observer appends the returned records, updates the load-more and empty-list views, and attaches
 * the adapter. btnTap is shared state that decides which tab is active and which responses are
 * applied.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.CoinLogsModel
import com.galnotec.letsgoshopping.models.MoneyLogModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.CoinsLogsViewModel
import com.galnotec.letsgoshopping.view_models.MoneyLogsViewModel

class LogsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Assigned only in observerCoinLogsResponse, so getCoinLogsData must not run before that
     * observer is set up.
     */
    private lateinit var coinLogsModel: CoinsLogsViewModel
    /**
     * Created on the first successful coin response and kept, so later pages only notify it of
     * changes.
     */
    internal var coinsAdapter: CoinLogsAdapter? = null
    /**
     * Coin records gathered across all loaded pages; its size is the offset sent with the next
     * request.
     */
    private var coinLogsList = ArrayList<CoinLogsModel.Record>()
    /**
     * Set by showProgress and cleared by hideProgress to mirror the visibility of the progress
     * overlay.
     */
    private var isProgressShow = false
    private var moneyRecordsList = ArrayList<MoneyLogModel.Record>()
    internal var moneyAdapter: MoneyLogsAdapter? = null
    private lateinit var moneyLogModel: MoneyLogsViewModel
    /**
     * 1 means the coins tab is active and 2 means the money tab; it starts at 1 to match the first
     * load in setup.
     */
    private var btnTap = 1
    /**
     * Created in onCreate before setup, because every request reads the auth token through it.
     */
    private lateinit var prefHelper: PrefHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logs)
        prefHelper = PrefHelper(this@LogsActivity)
        setup()
    }

    private fun setup() {
        // Register click listeners for UI elements
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvGameCoins).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvMoney).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLoadMore).setOnClickListener(this)
        // Set layout manager for RecyclerView
        findViewById<RecyclerView>(R.id.rView).layoutManager = LinearLayoutManager(this@LogsActivity)

        // The observers must be registered before getCoinLogsData, because they assign the
        // lateinit view model fields that the request uses.
        observerCoinLogsResponse()
        observerMoneyLogsResponse()
        getCoinLogsData()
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
     * If the device is offline, this shows the alert and returns before the progress overlay
     * appears. Otherwise the offset is the list size: with 20 records loaded, it sends "20". The
     * !! throws if no token is stored.
     */
    private fun getCoinLogsData() {
        if (!this.isInternetAvailable()) {
            this.alertInternet()
            return
        }
        showProgress()
        coinLogsModel.callCoinsLogsMethod(
            "Bearer "+prefHelper.getString("pref_auth_token")!!,
            coinLogsList.size.toString()
        )
    }

    private fun observerCoinLogsResponse() {
        coinLogsModel = ViewModelProvider(this).get(CoinsLogsViewModel::class.java)
        // Fires each time the view model posts a coin response; it applies the response only while
        // the coins tab is active.
        coinLogsModel?.coinsModel?.observe(this, object : Observer<CoinLogsModel?> {
            override fun onChanged(cModel: CoinLogsModel?) {
                // A coin response that arrives after the user switched to money is dropped,
                // leaving the money list and the progress overlay untouched.
                if (btnTap != 1) return
                hideProgress()
                if (cModel != null) {
                    if (cModel.status == 1) {
                        // Appends rather than replaces, so each page adds to the records already
                        // shown.
                        for (i in cModel.data.records) {
                            coinLogsList.add(i)
                        }
                        checkCoinsWarning()
                        // The load-more control hides once the local count reaches the server
                        // total. For example, with a total of 45, pages of 20, 20 and 5 bring the
                        // size to 45 and hide it.
                        if(cModel.data.totalRecords == coinLogsList.size){
                            findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility = View.GONE
                        }else{
                            findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility = View.VISIBLE
                        }
                        if(coinsAdapter == null) {
                            coinsAdapter = CoinLogsAdapter()
                        }else{
                            coinsAdapter?.notifyDataSetChanged()
                        }

                        // The adapter is set again on every response because the money tab may
                        // have put its own adapter on the shared RecyclerView.
                        findViewById<RecyclerView>(R.id.rView).adapter = coinsAdapter
                    } else {
                        this@LogsActivity.showToast(cModel.message)
                    }
                }
            }
        })
    }

    /**
     * Shows the warning only when a successful response leaves the coin list empty.
     */
    private fun checkCoinsWarning() {
        if (coinLogsList.isNotEmpty()){
            findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.VISIBLE
        }
    }

    private fun getMoneyLogsData() {
        if (!this.isInternetAvailable()) {
            this.alertInternet()
            return
        }
        showProgress()
        moneyLogModel.callMoneyLogsMethod(
            "Bearer "+prefHelper.getString("pref_auth_token")!!,
            moneyRecordsList.size.toString()
        )
    }

    /**
     * Same flow as the coin observer, but it is gated on btnTap 2 and works on the money list and
     * adapter.
     */
    private fun observerMoneyLogsResponse() {
        moneyLogModel = ViewModelProvider(this).get(MoneyLogsViewModel::class.java)
        moneyLogModel?.moneyModel?.observe(this, object : Observer<MoneyLogModel?> {
            override fun onChanged(cModel: MoneyLogModel?) {
                if (btnTap != 2) return
                hideProgress()
                if (cModel != null) {
                    if (cModel.status == 1) {
                        for (i in cModel.data.records) {
                            moneyRecordsList.add(i)
                        }
                        checkMoneyLogsWarning()
                        checkLoadMoreVisibility(cModel)
                        if(moneyAdapter == null) {
                            moneyAdapter = MoneyLogsAdapter()
                        }else{
                            moneyAdapter?.notifyDataSetChanged()
                        }
                        findViewById<RecyclerView>(R.id.rView).adapter = moneyAdapter
                    } else {
                        this@LogsActivity.showToast(cModel.message)
                    }
                }
            }
        })
    }

    /**
     * Same rule as for coins: the control hides when the loaded count equals totalRecords and
     * shows otherwise.
     */
    private fun checkLoadMoreVisibility(cModel: MoneyLogModel) {
        if(cModel.data.totalRecords == moneyRecordsList.size){
            findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility = View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility = View.VISIBLE
        }
    }

    private fun checkMoneyLogsWarning() {
        if (moneyRecordsList.isNotEmpty()){
            findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.GONE
        }else{
            findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.VISIBLE
        }
    }

    /**
     * Tapping the tab that is already active returns early, so its list is not cleared and fetched
     * again. Switching tabs clears the target list, restyles both tabs and loads the first page.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> {
                closeActivity()
            }
            R.id.tvGameCoins -> {
                if(btnTap == 1){
                    return
                }
                // Clearing the list first resets the offset for the next request to "0".
                coinLogsList.clear()
                btnTap = 1
                findViewById<AppCompatTextView>(R.id.tvGameCoins).setBackgroundResource(R.drawable.bg_bt)
                findViewById<AppCompatTextView>(R.id.tvGameCoins).setTextColor(
                    this.getColorFromRes(
                        R.color.colorWhite
                    )
                )

                findViewById<AppCompatTextView>(R.id.tvMoney).setBackgroundResource(0)
                findViewById<AppCompatTextView>(R.id.tvMoney).setTextColor(
                    this.getColorFromRes(
                        R.color.colorBlack
                    )
                )
                getCoinLogsData()
            }
            R.id.tvMoney -> {
                if(btnTap == 2){
                    return
                }
                moneyRecordsList.clear()
                btnTap = 2
                findViewById<AppCompatTextView>(R.id.tvMoney).setBackgroundResource(R.drawable.bg_bt)
                findViewById<AppCompatTextView>(R.id.tvMoney).setTextColor(
                    this.getColorFromRes(
                        R.color.colorWhite
                    )
                )

                findViewById<AppCompatTextView>(R.id.tvGameCoins).setBackgroundResource(0)
                findViewById<AppCompatTextView>(R.id.tvGameCoins).setTextColor(
                    this.getColorFromRes(
                        R.color.colorBlack
                    )
                )
                getMoneyLogsData()
            }
            // Load more picks the list from btnTap and continues from that list's current size.
            R.id.tvLoadMore -> {
                if(btnTap == 1){
                    getCoinLogsData()
                }else{
                    getMoneyLogsData()
                }

            }
        }
    }

    private fun closeActivity() {
        this@LogsActivity.finish()
    }

    /**
     * Left empty, so the system back action does nothing here; only ivBack closes the screen,
     * through closeActivity.
     */
    override fun onBackPressed() {
    }

    /**
     * Reads coinLogsList straight from the activity, so the item count always follows that list.
     * It shares the item layout with the money adapter.
     */
    inner class CoinLogsAdapter : RecyclerView.Adapter<CoinLogsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@LogsActivity).inflate(
                R.layout.item_final_wins, parent, false
            )
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return coinLogsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // A points string containing a minus is shown without it and with the remove icon. For
            // example, "-50" shows "50" with ic_remove and "50" shows ic_add. Every minus in the
            // string is removed.
            val amount = coinLogsList[position].points
            if(amount.contains("-")){
                holder.tvWinnings.text = amount.replace("-","")
                holder.ivAmount.setImageResource(R.drawable.ic_remove)
            }else{
                holder.tvWinnings.text = amount
                holder.ivAmount.setImageResource(R.drawable.ic_add)
            }
            holder.tvAmount.text = coinLogsList[position].balance.toString()
            holder.tvDate.text = coinLogsList[position].date
            holder.tvActName.text = coinLogsList[position].source
        }


        /**
         * Looks up the row views once when the holder is created, so binding only sets their
         * values.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvWinnings: AppCompatTextView = itemView.findViewById(R.id.tvWinnings)
            var tvActName: AppCompatTextView = itemView.findViewById(R.id.tvActName)
            var tvAmount: AppCompatTextView = itemView.findViewById(R.id.tvAmount)
            var ivAmount: AppCompatImageView = itemView.findViewById(R.id.ivAmount)
            var tvDate: AppCompatTextView = itemView.findViewById(R.id.tvDate)
        }
    }

    /**
     * Mirrors CoinLogsAdapter but reads moneyRecordsList and adds the currency sign to the
     * amounts.
     */
    inner class MoneyLogsAdapter : RecyclerView.Adapter<MoneyLogsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@LogsActivity).inflate(
                R.layout.item_final_wins, parent, false
            )
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return moneyRecordsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Same sign handling as for coins, with the currency sign string in front. For
            // example, "-12.5" shows the sign followed by "12.5", with ic_remove.
            val amount = moneyRecordsList[position].amount
            if(amount.contains("-")){
                holder.tvWinnings.text = getString(R.string.currency_sign)+amount.replace("-","")
                holder.ivAmount.setImageResource(R.drawable.ic_remove)
            }else{
                holder.tvWinnings.text = getString(R.string.currency_sign)+amount
                holder.ivAmount.setImageResource(R.drawable.ic_add)
            }
            holder.tvActName.text = moneyRecordsList[position].source
            holder.tvDate.text = moneyRecordsList[position].date
            // The balance also gets the currency sign, unlike the coin balance, which is shown as
            // plain text.
            holder.tvAmount.text = getString(R.string.currency_sign)+moneyRecordsList[position].balance
        }


        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvWinnings: AppCompatTextView = itemView.findViewById(R.id.tvWinnings)
            var tvActName: AppCompatTextView = itemView.findViewById(R.id.tvActName)
            var tvDate: AppCompatTextView = itemView.findViewById(R.id.tvDate)
            var tvAmount: AppCompatTextView = itemView.findViewById(R.id.tvAmount)
            var ivAmount: AppCompatImageView = itemView.findViewById(R.id.ivAmount)
        }
    }
}
