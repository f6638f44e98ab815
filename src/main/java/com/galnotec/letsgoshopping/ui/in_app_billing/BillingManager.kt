/*
 * Wraps the Play Billing client for the coin-purchase activity. It connects on construction and
 * reports readiness or a load error back to the activity, runs SKU lookups and purchase flows, and
 * passes each completed purchase's SKU, order id and token to the activity. A successful consume
 * triggers a re-query of owned in-app purchases. That re-query either clears the
 * "pref_product_consume" flag when none remain or records the first one again, so consuming and
 * recording can repeat until the owned list is empty.
 */
package com.galnotec.letsgoshopping.ui.in_app_billing

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResponseListener
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.ui.purchase.BuyCoinsActivity
import com.galnotec.letsgoshopping.utils.printValue

class BillingManager(
    mActivity: BuyCoinsActivity,
    pHelper: PrefHelper
) : PurchasesUpdatedListener {
    private val mBillingClient: BillingClient
    private val pActivity: BuyCoinsActivity
    private val prefHelper: PrefHelper

    init {
        prefHelper = pHelper
        pActivity = mActivity
        mBillingClient =
            BillingClient.newBuilder(mActivity).setListener(this).enablePendingPurchases().build()
        // Setup is asynchronous, so the activity learns of readiness only through this callback; a
        // disconnect is ignored and no reconnect is attempted.
        mBillingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResponse: BillingResult) {
                if (billingResponse.responseCode == BillingClient.BillingResponseCode.OK) {
                    mActivity.billManagerReady()
                } else
                    mActivity.prLoadError()
            }

            override fun onBillingServiceDisconnected() {}
        })

    }

    fun endConnection() {
        // Ending the connection is skipped when the client is not ready.
        if (mBillingClient.isReady)
            mBillingClient.endConnection()
    }

    // After a successful consume, re-check the remaining owned purchases
    private val consumeListener =
        ConsumeResponseListener { responseCode, s ->
            if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) {
                printValue("bill consumed")
                queryPurchases()
            }
        }

    /**
     * Reads the owned in-app purchases synchronously; a null list leaves the flag untouched, while
     * an empty list clears it. Only the first purchase is recorded, so with three owned purchases
     * the second is reached only after another successful consume runs this again.
     */
    private fun queryPurchases() {
        val result = mBillingClient.queryPurchases(BillingClient.SkuType.INAPP)
        val purchasesList = result.purchasesList?:return
        printValue("bill list purchase$purchasesList")
        if (purchasesList.size == 0) {
            prefHelper.remove("pref_product_consume")
            return
        }
        val firstPurchase: Purchase = purchasesList[0]
        recordPayment(firstPurchase)
    }

    override fun onPurchasesUpdated(
        result: BillingResult,
        purchaseList: List<Purchase>?
    ) {
        printValue("bill onPurchasesUpdated() response: " + result.responseCode)
        when (result.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                prefHelper.put("pref_product_consume", true)
                // With an OK result the list is assumed non-null, and the flag is set before any
                // purchase is checked, even if every purchase is still pending.
                for (purchase in purchaseList!!) {
                    recordPayment(purchase)
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED ->
                printValue("bill onPurchasesUpdated() - user cancelled the purchase flow - skipping")
            else -> printValue("bill onPurchasesUpdated() got unknown resultCode: " + result.responseCode)
        }
    }

    private fun recordPayment(purchase: Purchase) {
        // Pending purchases are not forwarded here; they are recorded only if a later query sees
        // them as PURCHASED.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            printValue("bill purchase not completed, state: " + purchase.purchaseState)
            return
        }
        // Only the first SKU of the purchase is forwarded.
        val sku = purchase.skus[0]
        val orderId = purchase.orderId
        val purchaseToken = purchase.purchaseToken
        pActivity.onRecordPaymentTap(sku, orderId, purchaseToken)
    }

    fun startPurchaseFlow(skuDetailsList: SkuDetails) {
        val params = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList).build()
        mBillingClient.launchBillingFlow(pActivity, params)
    }

    fun querySkuDetailsAsync(
        @BillingClient.SkuType itemType: String?, skuList: List<String>?, listener: SkuDetailsResponseListener
    ) {
        // Both the SKU list and the type must be non-null, or the `!!` throws NullPointerException
        // before any query is sent.
        val params =
            SkuDetailsParams.newBuilder().setSkusList(skuList!!).setType(itemType!!).build()
        mBillingClient.querySkuDetailsAsync(params,
            object : SkuDetailsResponseListener {
                override fun onSkuDetailsResponse(
                    result: BillingResult,
                    skuDetailsList: List<SkuDetails>?
                ) {
                    listener.onSkuDetailsResponse(result, skuDetailsList)
                }
            })
    }

    fun consumeProduct(pToken: String) {
        val params = ConsumeParams.newBuilder().setPurchaseToken(pToken).build()
        // The outcome goes to consumeListener, which re-queries only on OK; any other response
        // code is dropped without notice.
        mBillingClient.consumeAsync(params, consumeListener)
    }
}
