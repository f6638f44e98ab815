/*
 * Inflates its layout and does nothing else: setup is empty and back presses are ignored.
 */
package com.galnotec.letsgoshopping.ui.result

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galnotec.letsgoshopping.R

class ViewExpensiveItemsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_expensive_items)
        setup()
    }

    /**
     * The system back button does nothing here.
     */
    override fun onBackPressed() {

    }

    private fun closeActivity(){
        finish()
    }

    private fun setup() {

    }
}
