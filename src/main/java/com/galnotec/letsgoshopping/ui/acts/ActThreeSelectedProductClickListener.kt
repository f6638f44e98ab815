/*
 * Removes the tapped entry from the third act's selected list, then refreshes the summary and the
 * activity's products adapter. addDeleteDataInList receives the position first, while the entry is
 * still there.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.view.View
import com.galnotec.letsgoshopping.utils.soundOnButtonTap

internal class ActThreeSelectedProductClickListener(private val adapter: ActThreeActivity.SelectedProductsAdapter, private val position: Int): View.OnClickListener {
    override fun onClick(view: View) {
        soundOnButtonTap(adapter.activity.prefHelper)

        if (adapter.activity.selectedProductsList.isNotEmpty()) {
            adapter.activity.addDeleteDataInList(position)
            adapter.activity.selectedProductsList.removeAt(position)
            adapter.activity.showSelectedItems()
            adapter.activity.productsAdapter.notifyDataSetChanged()
        }
    }
}
