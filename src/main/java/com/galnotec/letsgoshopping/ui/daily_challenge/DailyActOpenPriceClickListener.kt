/*
 * Click listener for the product row at a fixed position. On a tap, it checks whether that
 * product's price is still empty. If so, it stores the position on the activity and asks the
 * activity for the price by product id. If a price is already present, the tap does nothing.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.view.View

class DailyActOpenPriceClickListener(
    private val adapter: DailyActActivity.ProductsAdapter,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(p0: View?) {
        val activity = adapter.activity
        if (activity.dailyActProductsList[position].productPrice.isEmpty()) {
            activity.productPosition = position
            activity.getPriceOfProduct(activity.dailyActProductsList[position].id)
        }

    }
}
