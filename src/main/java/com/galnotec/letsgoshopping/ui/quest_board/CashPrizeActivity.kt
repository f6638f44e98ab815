/*
 * Shows a list of cash prizes fetched through CashPrizeViewModel. On creation the activity hooks
 * up the back icon and registers the response observer, which also obtains the view model. Only
 * then does it request prizes with a bearer token read from PrefHelper. The progress overlay and
 * isProgressShow are set before the request and cleared when a response arrives; while set, the
 * back icon does nothing, and the system back button is always ignored. A status 1 response
 * replaces cashList and attaches a fresh inner adapter reading it, status 2 raises a
 * session-expired alert, and any other status toasts the server message.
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
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.CashPrizeModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.formatAmount
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.CashPrizeViewModel
import kotlinx.android.synthetic.main.activity_cash_prize.*

class CashPrizeActivity : AppCompatActivity(), View.OnClickListener {
    // Kept in step with the overlay's visibility so closeActivity can refuse to leave mid-request.
    private var isProgressShow = false
    private lateinit var prefHelper: PrefHelper
    private lateinit var cashModel: CashPrizeViewModel
    // Read directly by CashPrizesAdapter and replaced whole on each successful response rather
    // than appended to.
    private var cashList = ArrayList<CashPrizeModel.CashGift>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_prize)
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        // Setup click
        ivBack.setOnClickListener(this)
        // Must run before getCashPrizes, because it assigns the lateinit cashModel that the
        // request uses.
        observerPrizeResponse()

        // Get prizes
        getCashPrizes()
    }

    // Show progress
    private fun showProgress() {
        this.isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    // Hide progress
    private fun hideProgress() {
        this.isProgressShow = false
        layProgress.visibility = View.GONE
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivBack -> closeActivity()
        }
    }

    // Get cash prizes
    private fun getCashPrizes() {
        // Without a connection only an alert appears and no progress is shown, so the back icon
        // still works.
        if (!isInternetAvailable(this)) {
            alertInternet(this); return
        }

        // Show progress
        showProgress()

        // Make web service call
        cashModel.callGetCashPrizesMethod("Bearer ${prefHelper.getString("pref_auth_token")!!}")
    }

    // Prize response observer
    private fun observerPrizeResponse() {
        // Getting view model
        cashModel = ViewModelProvider(this).get(CashPrizeViewModel::class.java)
        cashModel.cashModel?.observe(this, object : Observer<CashPrizeModel> {
            override fun onChanged(model: CashPrizeModel?) {
                // Hide progress
                hideProgress()

                // A null model only hides the progress, leaving any earlier list on screen.
                if (model != null) {
                    if (model.status == 1) {
                        cashList = model.data.cashGifts
                        // A new layout manager and adapter are attached on every success, so the
                        // list is rebuilt from the replaced cashList.
                        rView.layoutManager = LinearLayoutManager(this@CashPrizeActivity)
                        rView.adapter = CashPrizesAdapter()
                    }
                    // Session expire
                    else if (model.status == 2) {
                        alertSessionExpire(this@CashPrizeActivity)
                    } else {
                        showToast(this@CashPrizeActivity, model.message)
                    }
                }
            }
        })
    }

    // Close activity
    private fun closeActivity() {
        // Since onBackPressed is empty, this is the only way out, and it is blocked while a
        // request is pending.
        if (!isProgressShow) {
            finish()
        }
    }

    // Cash prize adapter
    inner class CashPrizesAdapter : RecyclerView.Adapter<CashPrizesAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@CashPrizeActivity)
                    .inflate(R.layout.item_cash_prize, parent, false)
            )
        }

        override fun getItemCount() = cashList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvTitle.text = cashList[position].description
            // Prefixes "Rs " to whatever formatAmount returns for the money value.
            holder.tvCorrectAmount.text = "Rs ${formatAmount(cashList[position].money)}"
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvTitle: AppCompatTextView = itemView.findViewById(R.id.tvTitle)
            val tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
        }
    }

    // Back press is ignored
    override fun onBackPressed() {

    }
}
