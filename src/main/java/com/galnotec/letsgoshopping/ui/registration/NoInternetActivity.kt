/*
 * Shows the no-internet layout; back press is overridden without calling super, so the default
 * finish does not run, and closeActivity is what ends the screen.
 */
package com.galnotec.letsgoshopping.ui.registration

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galnotec.letsgoshopping.R

class NoInternetActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_no_internet)
        setup()
    }

    private fun setup() {
    }

    override fun onClick(v: View?) {
        v!!.id
    }

    override fun onBackPressed() {
        // Do nothing
    }

    private fun closeActivity() {
        finish()
    }

}
