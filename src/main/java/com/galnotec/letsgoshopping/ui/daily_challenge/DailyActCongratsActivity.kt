/*
 * Shows the congrats layout when created and then runs setup, which has an empty body. The system
 * back press is overridden with an empty body, so it does not close this screen. closeActivity
 * only calls finish.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.galnotec.letsgoshopping.R

class DailyActCongratsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_act_congrats)
        setup()
    }

    private fun setup() {


    }

    private fun closeActivity() {
        finish()
    }

    override fun onBackPressed() {

    }
}
