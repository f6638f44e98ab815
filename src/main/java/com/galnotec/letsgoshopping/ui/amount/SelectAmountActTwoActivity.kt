/*
 * Shows the session wallet and a two-column grid of act two amounts for the country passed in the
 * launching intent, then opens IntroActivity with the amount the user taps. setup registers the
 * LiveData observer before sending the request, so the view model exists when getActTwoValues
 * calls it. Each request raises a progress overlay, and the observer lowers it on any response. A
 * success assigns actTwoValuesList and attaches a new adapter. Each tap forwards the amount,
 * truncated to an Int, together with the session wallet taken from the incoming intent.
 */
package com.galnotec.letsgoshopping.ui.amount

import android.annotation.SuppressLint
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
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ActTwoValuesViewModel
import java.text.DecimalFormat
import kotlinx.android.synthetic.main.activity_select_amount.*
import org.json.JSONObject

class SelectAmountActTwoActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Null until observerActTwoValuesResponse creates it; calls made through it with ?. are
     * skipped while it is null.
     */
    private var actTwoValuesModel: ActTwoValuesViewModel? = null

    /**
     * lateinit: it is assigned only by a status 1 response, and the adapter that reads it is
     * attached right after, so getItemCount never sees it uninitialized.
     */
    private lateinit var actTwoValuesList: ArrayList<Double>

    private lateinit var prefHelper: PrefHelper
    /**
     * True between showProgress and the observer's hideProgress; closeActivity checks it and will
     * not finish while it is true.
     */
    private var isProgressShow: Boolean = false

    /**
     * Shows no fraction digits, so Doubles are rounded for display, e.g. 2500.75 shows as "2,501".
     */
    private val currentFormatter = DecimalFormat("#,###,###")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_amount)

        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {

        tvActNumber.text = getString(R.string.act_two)
        ivBack.visibility = View.GONE
        tvSessionWallet.visibility = View.VISIBLE
        // Shows the label followed by the actTwoTotalValue extra, e.g. 150000 gives "<label>
        // 150,000"; a missing extra shows -1.
        tvSessionWallet.text =
            getString(R.string.session_wallet) + " " + currentFormatter.format(
                intent.getIntExtra(
                    "actTwoTotalValue",
                    -1
                )
            )
        ivBack.setOnClickListener(this)
        rView.layoutManager = GridLayoutManager(this, 2)
        // The observer must be registered first because it creates the view model; in the reverse
        // order the ?. call would send nothing.
        observerActTwoValuesResponse()
        getActTwoValues()
    }

    private fun getActTwoValues() {

        // With no connection only an alert is shown, and the overlay and isProgressShow are left
        // untouched.
        if (!isInternetAvailable()) {
            alertInternet()
            return
        }

        showProgress()
        // Sends the stored token as a Bearer value; the !! throws if no token is saved.
        actTwoValuesModel?.callValuesMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addActTwoValuesData()
        )
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun addActTwoValuesData(): String {

        val rootJson = JSONObject()
        // A missing countryId extra gives {"country_id":-1}.
        rootJson.put("country_id", intent.getIntExtra("countryId", -1))

        return rootJson.toString()
    }

    private fun observerActTwoValuesResponse() {
        actTwoValuesModel = ViewModelProvider(this).get(ActTwoValuesViewModel::class.java)
        actTwoValuesModel?.actTwoValuesModel?.observe(this, Observer {
            // Runs for every emission, so the overlay is lowered even on errors.
            hideProgress()

            if (it != null) {
                // Status 1 is treated as success and 2 as an expired session; any other status
                // shows the server message as a toast.
                when (it.status) {
                    1 -> {
                        actTwoValuesList = it.data?.values!!
                        // A fresh adapter makes the grid read the list that was just assigned.
                        rView.adapter = SelectAmountAdapter()
                    }
                    2 -> {
                        alertSessionExpire()
                    }
                    else -> {
                        showToast(it.message!!)
                    }
                }
            }
        })
    }

    override fun onClick(v: View?) {
        soundOnButtonTap(prefHelper)
        when (v!!.id) {
            R.id.ivBack -> {
                closeActivity()
            }
        }
    }

    private fun closeActivity() {
        // A tap during a request is ignored.
        if (!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this)
        }
    }

    /**
     * Empty, so the system back action does nothing on this screen.
     */
    override fun onBackPressed() {
    }

    inner class SelectAmountAdapter : RecyclerView.Adapter<SelectAmountAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val inflater = LayoutInflater.from(this@SelectAmountActTwoActivity)
            val view = inflater.inflate(R.layout.item_select_amount, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return actTwoValuesList.size
        }

        override fun onBindViewHolder(
            holder: ViewHolder,
            @SuppressLint("RecyclerView") position: Int
        ) {

            // Display rounds the Double, while the click handler truncates it with toInt, so
            // 2500.75 shows as "2,501" but is sent as 2500.
            holder.tvAmount.text = currentFormatter.format(actTwoValuesList[position])
            holder.layMain.setOnClickListener {
                soundOnButtonTap(prefHelper)
                // The truncated amount is reused as valueId, as the amount string and as
                // act3Amount.
                val amount = actTwoValuesList[position].toInt()
                val bundle = Bundle()
                bundle.putInt("valueId", actTwoValuesList[position].toInt())
                bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
                bundle.putString("amount", actTwoValuesList[position].toInt().toString())
                bundle.putString("roomName", intent.getStringExtra("roomName"))
                bundle.putInt("act3Amount", amount)
                // Passes the session wallet on unchanged, or -1 when the launching intent lacked
                // it.
                bundle.putInt("sessionWallet", intent.getIntExtra("actTwoTotalValue", -1))
                // Marks this screen as the sender for IntroActivity.
                bundle.putBoolean("isFromActTwo", true)
                openNewPage(IntroActivity(), bundle)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
            val tvAmount: AppCompatTextView = itemView.findViewById(R.id.tvAmount)

        }
    }
}
