/*
 * Shows the game rules text, which is read once in onCreate from the game_rules key of the object
 * returned by getGameRules. The hardware back button does nothing, and the screen closes only when
 * ivBack is tapped.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.utils.getGameRules
import kotlinx.android.synthetic.main.activity_game_rules.*

class GameRulesActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_game_rules)
        ivBack.setOnClickListener(this)
        tvGameRules.text = this.getGameRules().getString("game_rules")
    }

    override fun onBackPressed() {
        // Hardware back is ignored; the screen is closed via ivBack
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.ivBack -> closeActivity()
        }
    }

    private fun closeActivity() {
        // Finishes with the default transition; no slide animation is requested here.
        this.finish()
    }
}
