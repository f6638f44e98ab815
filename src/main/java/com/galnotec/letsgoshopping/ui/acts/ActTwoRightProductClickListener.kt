/*
 * Handles a tap on the right side of a product row. In hint mode it sets isSecondProductTap and
 * layPos and then requests a hint. Otherwise it clears isLeftSelected and adds the product to
 * selectedProducts if it is absent.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.view.View
import com.galnotec.letsgoshopping.utils.soundOnButtonTap

internal class ActTwoRightProductClickListener(private val adapter: ActTwoActivity.ProductsAdapter, private val position: Int): View.OnClickListener {
    override fun onClick(view: View) {
        soundOnButtonTap(adapter.activity.prefHelper)

        when {
            adapter.activity.onHintTap -> {
                adapter.activity.resetMessageMsg()
                // Set before getHint runs, so getHint sees the right side already, while the left
                // handler clears the flag only after its call.
                adapter.activity.isSecondProductTap = true
                adapter.activity.layPos = position
                adapter.activity.getHint(adapter.activity.actTwoProductsList[position].id)
            }
            else -> {
                if (adapter.activity.isHintUsed) {
                    adapter.activity.resetHint()
                }

                adapter.activity.actTwoProductsList[position].isLeftSelected = false
                // Switching sides never duplicates a product, which keeps its first place in the
                // list.
                if (!adapter.activity.selectedProducts.contains(adapter.activity.actTwoProductsList[position])) {
                    adapter.activity.selectedProducts.add(adapter.activity.actTwoProductsList[position])
                }

                adapter.activity.showSelectedItems()
                adapter.notifyDataSetChanged()
            }
        }
    }
}
