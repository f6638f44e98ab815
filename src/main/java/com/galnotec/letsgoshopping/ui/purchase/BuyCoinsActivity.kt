/*
 * Loads coin packages for purchase from the server, matches them with in-app billing product
 * details, lists them, starts a billing purchase when one is tapped, and records the finished
 * purchase on the server before crediting the coins locally. Loading starts only when
 * billManagerReady is called. It runs getProductsList, then the products observer, then
 * getInAppProducts, which installs the adapter. A purchase runs from an adapter tap through
 * onRecordPaymentTap to the record observer. That path depends on the shared state layPos, pToken
 * and buysCoinsList, and isProgressShow gates leaving the screen.
 */
package com.galnotec.letsgoshopping.ui.purchase

import android.content.Intent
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
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsResponseListener
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.GetBuyProductsModel
import com.galnotec.letsgoshopping.models.RecordPaymentModel
import com.galnotec.letsgoshopping.ui.in_app_billing.BillingManager
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertOk
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.printValue
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.GetBuyProductsViewModel
import com.galnotec.letsgoshopping.view_models.RecordPaymentViewModel
import java.util.ArrayList
import org.json.JSONObject

class BuyCoinsActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    lateinit var mBillingManager: BillingManager

    private lateinit var productsModel: GetBuyProductsViewModel
    private lateinit var recordModel: RecordPaymentViewModel
    /**
     * Replaced as a whole on each successful products response; the adapter and layPos index
     * straight into it.
     */
    var buysCoinsList = arrayListOf<GetBuyProductsModel.Product>()
    /**
     * Product ids to query from billing; each successful products response appends to it, and
     * nothing here clears it.
     */
    private var inAppSku: MutableList<String> = ArrayList()
    /**
     * Mirrors the progress overlay so closeActivity can refuse to finish while a server call is
     * pending.
     */
    private var isProgressShow = false
    /**
     * Set in onRecordPaymentTap and read by the record observer, so that observer must not fire
     * for this activity before a payment has been recorded.
     */
    private lateinit var pToken: String

    // Store details of the in-app products returned by billing
    var skuDetailsList: List<SkuDetails> = ArrayList()
    /**
     * Index into buysCoinsList of the package being bought; -1 until a buy button is tapped or a
     * payment is recorded.
     */
    var layPos = -1
    private var reqCodePayment = 11

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_buy_coins)
        prefHelper = PrefHelper(this)
        // Its connection is ended in onDestroy.
        mBillingManager = BillingManager(this, prefHelper)
        setup()
    }

    private fun setup() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rView)
            .layoutManager = LinearLayoutManager(this)
        // Registering the observers also initializes the lateinit productsModel and recordModel,
        // which getProductsList and onRecordPaymentTap use.
        observerProductsResponse()
        observerRecordPaymentResponse()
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
     * The only call path here into getProductsList.
     */
    fun billManagerReady() {
        getProductsList()
    }

    fun prLoadError() {
        showToast(this, "There was some issue in loading products. Please try again later")
    }

    /**
     * Finds the server id for the billing productId and posts it. Example: a product "p" at index
     * 2 with id 7 gives layPos 2 and the body {"in_app_purchase_id":7}. If nothing matches, id
     * stays -1 and layPos keeps its earlier value.
     */
    fun onRecordPaymentTap(productId: String, orderId: String, purchaseToken: String) {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        pToken = purchaseToken
        showProgress()
        var id = -1
        // With duplicate productIds, the last match supplies id.
        buysCoinsList.forEach { product ->
            if (product.productId == productId) { id = product.id; layPos = buysCoinsList.indexOf(product) }
        }
        recordModel.callRecordMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addRecordPaymentData(id)
        )
    }

    private fun observerRecordPaymentResponse() {
        recordModel = ViewModelProvider(this).get(RecordPaymentViewModel::class.java)
        // Status 1 means success, 2 means the session expired, and anything else shows the server
        // message; a null model only hides progress.
        recordModel.recordModel?.observe(this, object : Observer<RecordPaymentModel> {
            override fun onChanged(model: RecordPaymentModel?) {
                hideProgress()
                if (model != null) {
                    if (model.status == 1) {
                        // Example: pref_points 50 and a 100-coin package store 150. Coins are
                        // credited before the token is passed to consumeProduct and cleared.
                        var currentPoints = prefHelper.getInt("pref_points")!!
                        currentPoints += buysCoinsList[layPos].coin
                        prefHelper.put("pref_points", currentPoints)
                        mBillingManager.consumeProduct(pToken)
                        pToken = ""
                        alertOk(
                            this@BuyCoinsActivity,
                            "Bought Coins",
                            "You have bought ${buysCoinsList[layPos].coin} coins successfully and they have been credited in your wallet successfully."
                        )
                    } else if (model.status == 2) {
                        alertSessionExpire(this@BuyCoinsActivity)
                    } else {
                        showToast(this@BuyCoinsActivity, model.message!!)
                    }
                }
            }
        })
    }

    /**
     * The server identifies the package by its own numeric id, not by the billing productId.
     */
    private fun addRecordPaymentData(productId: Int): String {
        val jsonObj = JSONObject()
        jsonObj.put("in_app_purchase_id", productId)
        return jsonObj.toString()
    }

    /**
     * Progress stays visible until the products observer receives a response.
     */
    private fun getProductsList() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        productsModel.callBuyProductsMethod("Bearer ${prefHelper.getString("pref_auth_token")!!}")
    }

    private fun observerProductsResponse() {
        productsModel = ViewModelProvider(this).get(GetBuyProductsViewModel::class.java)
        productsModel.productModel?.observe(this, object : Observer<GetBuyProductsModel> {
            override fun onChanged(model: GetBuyProductsModel?) {
                hideProgress()
                if (model != null) {
                    if (model.status == 1) {
                        // The SKU query below is built only from ids the server returned.
                        buysCoinsList = model.data.products
                        buysCoinsList.forEach {
                            inAppSku.add(it.productId)
                        }
                        getInAppProducts()
                    } else if (model.status == 2) {
                        alertSessionExpire(this@BuyCoinsActivity)
                    } else {
                        showToast(this@BuyCoinsActivity, model.message)
                    }
                }
            }
        })
    }

    /**
     * The tvWaning message shows only when the server returned no packages.
     */
    private fun checkWarningMsg() {
        if (buysCoinsList.isEmpty())
            findViewById<View>(R.id.tvWaning).visibility = View.VISIBLE
        else
            findViewById<View>(R.id.tvWaning).visibility = View.GONE
    }

    /**
     * On an OK response with a non-null list, stores the details and installs a fresh adapter over
     * buysCoinsList. Any other outcome shows the loading-error toast.
     */
    private fun getInAppProducts() {
        mBillingManager.querySkuDetailsAsync(BillingClient.SkuType.INAPP,
            inAppSku,
            SkuDetailsResponseListener { resultBilling, list ->
                // Process the result.
                if (resultBilling.responseCode == BillingClient.BillingResponseCode.OK && list != null) {
                    skuDetailsList = list
                    getInAppProductDetails(skuDetailsList)
                    findViewById<RecyclerView>(R.id.rView)
                        .adapter = BuyCoinsAdapter()
                    checkWarningMsg()
                } else {
                    prLoadError()
                }
            }
        )
    }

    /**
     * Only logs each detail entry.
     */
    private fun getInAppProductDetails(skuDetailsList: List<SkuDetails>) {
        skuDetailsList.forEach {
            printValue("DETAILS: $it")
        }
    }

    /**
     * Plays the tap sound for any click; only the back icon has an action.
     */
    override fun onClick(v: View?) {
        soundOnButtonTap(prefHelper)
        when (v!!.id) {
            R.id.ivBack -> closeActivity()
        }
    }

    /**
     * Adds nothing beyond the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The guard covers destruction before onCreate assigned the manager.
        if (::mBillingManager.isInitialized)
            mBillingManager.endConnection()
    }

    private fun closeActivity() {

        // The back icon is ignored while a server call is pending.
        if (!isProgressShow)
            finish()
    }

    /**
     * Reads buysCoinsList at bind time, so it shows whatever the list holds then.
     */
    inner class BuyCoinsAdapter : RecyclerView.Adapter<BuyCoinsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

            val view = LayoutInflater.from(this@BuyCoinsActivity)
                .inflate(R.layout.item_purchase_coins, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {

            return buysCoinsList.size
        }

        /**
         * Fills the coin and price texts from the package at this position, and wires Buy to the
         * billing detail whose sku matches its productId.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {

            holder.tvCoins.text =
                "${getString(R.string.get_coins)} ${buysCoinsList[position].coin.toString()} Coins"
            holder.tvPrice.text =
                "${getString(R.string.currency_sign)} ${buysCoinsList[position].price.toString()}"
            holder.tvBuy.setOnClickListener {
                // Set before the flow starts so later steps know which package was chosen.
                layPos = position
                soundOnButtonTap(prefHelper)
                // Starts the purchase with the first matching detail only; if none matches, the
                // tap does nothing beyond the sound.
                if (skuDetailsList.isNotEmpty()) {
                    skuDetailsList.forEach {
                        if (it.sku == buysCoinsList[position].productId) {
                            mBillingManager.startPurchaseFlow(it)
                            return@setOnClickListener
                        }
                    }
                }
            }
        }

        /**
         * Caches the three text views of one row so binding does not look them up again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val tvCoins: AppCompatTextView = itemView.findViewById(R.id.tvCoins)
            val tvPrice: AppCompatTextView = itemView.findViewById(R.id.tvPrice)
            val tvBuy: AppCompatTextView = itemView.findViewById(R.id.tvBuy)

        }
    }
}
