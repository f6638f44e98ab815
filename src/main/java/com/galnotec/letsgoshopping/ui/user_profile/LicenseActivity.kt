/*
 * Shows the license screen. The hardware back button does nothing, and tapping ivBack finishes the
 * activity.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galnotec.letsgoshopping.R
import kotlinx.android.synthetic.main.activity_license.*

class LicenseActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_license)
        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)
    }

    override fun onBackPressed() {
        // Hardware back is ignored; the screen is closed via ivBack
    }

    override fun onClick(v: View?) {
        // With the safe call, a null view matches no branch and nothing happens.
        when (v?.id) {
            R.id.ivBack -> {
                this@LicenseActivity.finish()
            }
        }
    }
}
