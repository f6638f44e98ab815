/*
 * Shows a two-tab screen: a weekly earnings list with a summed total, and a paged log of money
 * movements. Both lists are fetched through view models using a bearer token read from
 * preferences. setup registers a LiveData observer on each view model and then requests earnings.
 * btnTap records the active tab: each observer drops emissions meant for the other tab, and
 * onClick sets btnTap before sending its request. The log tab appends each page to
 * moneyRecordsList and sends the list's current size with the next request.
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
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.EarningsModel
import com.galnotec.letsgoshopping.models.MoneyLogModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.EarningsViewModel
import com.galnotec.letsgoshopping.view_models.MoneyLogsViewModel

class WinningsActivity : AppCompatActivity(), View.OnClickListener {

    private var isProgressShow: Boolean = false

    private lateinit var prefHelper: PrefHelper

    private lateinit var earningModel: EarningsViewModel
    private lateinit var moneyLogModel: MoneyLogsViewModel

    /**
     * Earnings rows for the current response. Each successful earnings emission replaces this list
     * wholesale, and EarningAdapter reads it directly.
     */
    private var recordsList: ArrayList<EarningsModel.Record> = ArrayList()
    /**
     * Money log rows gathered across load-more pages. The list is cleared only when switching to
     * the log tab, and MoneyLogsAdapter reads it directly.
     */
    private var moneyRecordsList: ArrayList<MoneyLogModel.Record> = ArrayList()

    /**
     * 1 means the earnings tab is active and 2 means the money log tab. It starts at 1 to match
     * the earnings request made in setup.
     */
    private var btnTap = 1
    /**
     * Created on the first successful log response, then reused and notified on later pages.
     */
    internal lateinit var moneyAdapter: MoneyLogsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_winnings)

        prefHelper = PrefHelper(this)

        setup()
    }

    private fun setup() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvWinnings).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvFinalWins).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLoadMore).setOnClickListener(this)

        findViewById<RecyclerView>(R.id.rView).layoutManager = LinearLayoutManager(this)
        observerEarningsResponse()
        observerMoneyLogsResponse()

        // This must run after observerEarningsResponse, because that method assigns the lateinit
        // earningModel. Calling it earlier would throw UninitializedPropertyAccessException.
        getUserEarningsData()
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
     * records is the number of log rows already held, sent as a string. The !! throws if no auth
     * token is stored.
     */
    private fun getMoneyLogsData(records: Int) {
        if (!isInternetAvailable()) {
            alertInternet(this)
        } else {
            showProgress()
            moneyLogModel.callMoneyLogsMethod(
                "Bearer ${
                    prefHelper.getString(
                        "pref_auth_token"
                    )!!
                }", records.toString()
            )
        }
    }

    private fun observerMoneyLogsResponse() {
        moneyLogModel =
            ViewModelProvider(this).get(MoneyLogsViewModel::class.java)
        // If moneyModel is null, the safe call skips registration, and log responses are never
        // shown.
        moneyLogModel.moneyModel?.observe(this, object : Observer<MoneyLogModel> {
            override fun onChanged(model: MoneyLogModel?) {
                // Ignores emissions while the earnings tab is active, so a log response cannot
                // overwrite the earnings list.
                if (btnTap != 2) return
                hideProgress()
                if (model != null) {
                    if (model.status == 1) {
                        // Appends rather than replaces, so each load-more page extends the rows
                        // already shown.
                        for (x in model.data.records) {
                            moneyRecordsList.add(x)
                        }
                        checkMoneyWarnings()

                        // Hides load-more once the held count equals the server's total. For
                        // example, with totalRecords 25 and pages of 10, 10 and 5, it becomes
                        // hidden after the third page.
                        if (model.data.totalRecords == moneyRecordsList.size) {
                            findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility = View.GONE
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility =
                                View.VISIBLE
                        }

                        findViewById<RelativeLayout>(R.id.layTotal).visibility = View.GONE
                        // The first response creates the adapter. Later responses only notify it,
                        // because it reads the same growing list.
                        if (!this@WinningsActivity::moneyAdapter.isInitialized) {
                            moneyAdapter = MoneyLogsAdapter()
                        } else {
                            moneyAdapter.notifyDataSetChanged()
                        }
                        // The adapter is reassigned every time because the earnings tab may have
                        // swapped in an EarningAdapter.
                        findViewById<RecyclerView>(R.id.rView).adapter = moneyAdapter
                    } else {
                        showToast(this@WinningsActivity, model.message)
                    }
                }
            }
        })
    }

    /**
     * Shows the warning text only when no log rows are held.
     */
    private fun checkMoneyWarnings() {
        if (moneyRecordsList.isNotEmpty()) {
            findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.GONE
        } else {
            findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.VISIBLE
        }
    }

    private fun getUserEarningsData() {
        if (!isInternetAvailable()) {
            alertInternet(this)
        } else {
            showProgress()
            // The second argument is sent empty for earnings. Only the log request sends a count.
            earningModel.callEarningsMethod(
                "Bearer ${
                    prefHelper.getString(
                        "pref_auth_token"
                    )!!
                }",
                ""
            )
        }
    }

    private fun observerEarningsResponse() {
        earningModel =
            ViewModelProvider(this).get(EarningsViewModel::class.java)
        earningModel.earningModel?.observe(this, object : Observer<EarningsModel> {
            override fun onChanged(model: EarningsModel?) {
                // Drops emissions while the log tab is active.
                if (btnTap != 1) return
                hideProgress()
                if (model != null) {
                    if (model.status == 1) {
                        // Keeps the response's own list, so the adapter built below shows exactly
                        // this response.
                        recordsList = model.data.records
                        if (recordsList.isNotEmpty()) {
                            findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.GONE
                            findViewById<RelativeLayout>(R.id.layTotal).visibility = View.VISIBLE
                        } else {
                            findViewById<RelativeLayout>(R.id.layTotal).visibility = View.GONE
                            findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.VISIBLE
                        }

                        // Sums the signed amounts. Amounts "10", "-3" and "5" give 12, although
                        // the rows show 10, 3 and 5 because the minus is stripped. toInt throws on
                        // any amount that is not an integer string, such as "12.50".
                        var total: Int = 0
                        for (x in recordsList) {
                            total += x.amount.toInt()
                        }

                        findViewById<AppCompatTextView>(R.id.tvSessionWeek).text =
                            model.data.sessionWeek
                        findViewById<AppCompatTextView>(R.id.tvSessionWeek).visibility = View.VISIBLE

                        findViewById<AppCompatTextView>(R.id.tvTotal).text =
                            "${getString(R.string.currency_sign)}$total"
                        // A new adapter per response replaces whichever adapter was showing
                        // before.
                        findViewById<RecyclerView>(R.id.rView).adapter = EarningAdapter()
                    } else {
                        showToast(this@WinningsActivity, model.message)
                    }
                }
            }
        })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                closeActivity()
            }
            R.id.tvWinnings -> {
                // Tapping the tab that is already active does nothing, so no duplicate request is
                // sent.
                if (btnTap == 1) return

                findViewById<AppCompatTextView>(R.id.tvSessionWeek).visibility = View.VISIBLE
                findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility = View.GONE

                // btnTap must change before getUserEarningsData. Otherwise the earnings observer
                // would drop the reply.
                btnTap = 1
                findViewById<AppCompatTextView>(R.id.tvWinnings)
                    .setBackgroundResource(R.drawable.bg_bt)

                findViewById<AppCompatTextView>(R.id.tvWinnings).setTextColor(
                    getColorFromRes(
                        this, R.color.colorWhite
                    )
                )
                findViewById<AppCompatTextView>(R.id.tvFinalWins).setBackgroundResource(0)

                findViewById<AppCompatTextView>(R.id.tvFinalWins).setTextColor(
                    getColorFromRes(
                        this, R.color.colorBlack
                    )
                )

                // Earnings are fetched again on every switch back to this tab.
                getUserEarningsData()

            }
            R.id.tvFinalWins -> {
                if (btnTap == 2) return

                findViewById<AppCompatTextView>(R.id.tvSessionWeek).visibility = View.GONE
                // Clearing first makes the request below send "0", so the log restarts from an
                // empty list instead of appending to rows from an earlier visit.
                moneyRecordsList.clear()

                // btnTap is set to 2 before getMoneyLogsData runs so the log observer accepts the
                // reply.
                btnTap = 2

                findViewById<AppCompatTextView>(R.id.tvFinalWins)
                    .setBackgroundResource(R.drawable.bg_bt)

                findViewById<AppCompatTextView>(R.id.tvFinalWins).setTextColor(
                    getColorFromRes(
                        this, R.color.colorWhite
                    )
                )
                findViewById<AppCompatTextView>(R.id.tvWinnings).setBackgroundResource(0)

                findViewById<AppCompatTextView>(R.id.tvWinnings).setTextColor(
                    getColorFromRes(
                        this, R.color.colorBlack
                    )
                )
                getMoneyLogsData(moneyRecordsList.size)
            }
            R.id.tvLoadMore -> {
                // Sends the current count as the next request's argument. For example, with 20
                // rows held it sends "20", and the reply is appended.
                getMoneyLogsData(moneyRecordsList.size)
            }
        }
    }

    private fun closeActivity() {
        finish()
    }

    /**
     * Binds item_winnings rows from recordsList, which it reads at bind time rather than copying.
     */
    inner class EarningAdapter : RecyclerView.Adapter<EarningAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(this@WinningsActivity)
                .inflate(R.layout.item_winnings, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return recordsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvProductName.text = recordsList[position].from
            // Every minus sign is stripped, so "-7" shows as the currency sign followed by 7.
            holder.tvCorrectAmount.text =
                "${getString(R.string.currency_sign)}${recordsList[position].amount.replace("-", "")}"
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvProductName: AppCompatTextView
            var tvCorrectAmount: AppCompatTextView

            init {
                tvProductName = itemView.findViewById(R.id.tvProductName)
                tvCorrectAmount = itemView.findViewById(R.id.tvCorrectAmount)
            }

        }
    }

    inner class MoneyLogsAdapter : RecyclerView.Adapter<MoneyLogsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val itemView = LayoutInflater.from(this@WinningsActivity)
                .inflate(R.layout.item_final_wins, parent, false)
            return ViewHolder(itemView)
        }

        override fun getItemCount(): Int {
            return moneyRecordsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // An amount containing "-" shows without the sign and with the remove icon. Any other
            // amount shows unchanged with the add icon.
            if (moneyRecordsList[position].amount.contains("-")) {
                holder.tvWinnings.text = "${getString(R.string.currency_sign)}${
                    moneyRecordsList[position].amount.replace(
                        "-", ""
                    )
                }"
                holder.ivAmount.setImageResource(R.drawable.ic_remove)
            } else {
                holder.tvWinnings.text =
                    "${getString(R.string.currency_sign)}${moneyRecordsList[position].amount}"
                holder.ivAmount.setImageResource(R.drawable.ic_add)
            }

            holder.tvActName.text = moneyRecordsList[position].source
            holder.tvDate.text = moneyRecordsList[position].date
            // The balance is shown as the currency sign, then a space, then the raw balance
            // string.
            holder.tvAmount.text =
                "${getString(R.string.currency_sign)} ${moneyRecordsList[position].balance}"

        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvWinnings: AppCompatTextView
            var tvActName: AppCompatTextView
            var tvDate: AppCompatTextView
            var tvAmount: AppCompatTextView
            var ivAmount: AppCompatImageView

            init {
                tvWinnings = itemView.findViewById(R.id.tvWinnings)
                tvActName = itemView.findViewById(R.id.tvActName)
                tvDate = itemView.findViewById(R.id.tvDate)
                tvAmount = itemView.findViewById(R.id.tvAmount)
                ivAmount = itemView.findViewById(R.id.ivAmount)
            }

        }

    }

    /**
     * The body is empty and super is not called, so the system back action does nothing. Only
     * ivBack closes the screen, through finish.
     */
    override fun onBackPressed() {

    }
}
