/*
 * Handles a tap on one product in the first act. In hint mode it only requests a hint for that
 * product. Otherwise it toggles the product's selection and keeps the id list jaProducts, the
 * isSelected flag and the selectItems counter in step. It refuses new selections once
 * maxItemSelectCount is reached.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.view.View
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap

internal class ActOneProductClickListener(private val adapter: ActOneActivity.ProductsAdapter, private val position: Int): View.OnClickListener {
    override fun onClick(view: View) {
        soundOnButtonTap(adapter.activity.prefHelper)

        // Returning here means a hint tap never changes the selection.
        if (adapter.activity.onHintTap) {
            adapter.activity.resetProductMsg()
            adapter.activity.getHint(adapter.activity.actOneProductsList[position].id)
            return
        }

        if (adapter.activity.isHintUsed) {
            adapter.activity.resetHint()
        }

        // Only unselected products are blocked, so a product can still be deselected at the limit.
        // For example, with a max of 3 and 3 selected, tapping a new product toasts, while tapping
        // a selected one drops the count to 2.
        if (!adapter.activity.actOneProductsList[position].isSelected && adapter.activity.selectItems >= adapter.activity.maxItemSelectCount) {
            adapter.activity.showToast("You can't select item more than ${adapter.activity.maxItemSelectCount}")
            return
        }

        if (adapter.activity.actOneProductsList[position].isSelected) {
            // Removes only the first entry equal to the id, then stops searching.
            for (i in 0 until adapter.activity.jaProducts.length()) {
                if (adapter.activity.jaProducts[i] == adapter.activity.actOneProductsList[position].id) {
                    adapter.activity.jaProducts.remove(i)
                    break
                }
            }

            adapter.activity.actOneProductsList[position].isSelected = false
            adapter.activity.selectItems--

        } else {
            adapter.activity.jaProducts.put(adapter.activity.actOneProductsList[position].id)
            adapter.activity.actOneProductsList[position].isSelected = true
            // prevPos records the last product selected and is left alone on deselection.
            adapter.activity.prevPos = position
            adapter.activity.selectItems++
        }

        adapter.activity.showSelectedItems()
        adapter.notifyDataSetChanged()
    }
}
