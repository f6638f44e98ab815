/*
 * Click listener for one product row that plays the tap sound, then either asks for a hint about
 * that product or toggles its selection. When it toggles, it keeps the activity's jaProducts id
 * array, the item's isSelected flag and the selectItems counter in step, then refreshes the list.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.view.View
import com.galnotec.letsgoshopping.utils.soundOnButtonTap

class DailyActProductClickListener(
    private val adapter: DailyActActivity.ProductsAdapter,
    private val position: Int
) :
    View.OnClickListener {
    override fun onClick(p0: View?) {
        val activity = adapter.activity
        soundOnButtonTap(activity.prefHelper)
        // Once selectItems has reached minCorrectProduct, only taps on items that are already
        // selected get past this check. At the limit, the user can therefore deselect but not add.
        // For example, with a minimum of 3 and 3 selected, a tap on an unselected item returns
        // here.
        if (activity.selectItems >= activity.minCorrectProduct) {
            if (!activity.dailyActProductsList[position].isSelected)
                return
        }
        // In hint mode, the tap is spent on requesting a hint for this product and the selection
        // is left unchanged.
        if (activity.onHintTap) {
            activity.resetProductMsg()
            activity.getHint(
                activity.dailyActProductsList[position].id
            )
            return
        } else {
            if (activity.isHintUsed) {
                activity.resetHint()
            }
        }

        if (activity.dailyActProductsList[position].isSelected) {
            // Linear search for the product's id in jaProducts. Only the first match is removed,
            // and the loop stops there because removal shifts the later indices.
            for (i in 0 until activity.jaProducts.length()) {
                if (activity.jaProducts.get(i) == activity.dailyActProductsList[position].id) {
                    activity.jaProducts.remove(i)
                    break
                }
            }

            activity.dailyActProductsList[position].isSelected = false
            activity.selectItems -= 1
        } else {
            activity.jaProducts.put(activity.dailyActProductsList[position].id)
            activity.dailyActProductsList[position].isSelected = true
            activity.prevPos = position
            activity.selectItems += 1
        }

        // notifyDataSetChanged rebinds every row, so each row's selected look matches the new
        // isSelected flags.
        activity.showSelectedItems()
        adapter.notifyDataSetChanged()
    }
}
