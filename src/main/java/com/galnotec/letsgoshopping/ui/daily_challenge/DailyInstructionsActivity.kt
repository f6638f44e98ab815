/*
 * Shows the instructions for a daily challenge, loaded from the server through
 * DailyInstructionsViewModel, with links in the HTML text made clickable. Setup registers the
 * LiveData observer before the request, because the observer step is what assigns the lateinit
 * view model the request uses. A progress flag set around the request blocks the back icon while
 * loading. The system back button is disabled, and Next replaces this screen with the play screen.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.daily_challenge.DailyInstructionsModel
import com.galnotec.letsgoshopping.ui.purchase.BuyCoinsActivity
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.setTextHTML
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.daily_challenge.DailyInstructionsViewModel
import kotlinx.android.synthetic.main.activity_daily_instructions.*
import org.json.JSONObject

class DailyInstructionsActivity : AppCompatActivity(),View.OnClickListener {

    private lateinit var prefHelper: PrefHelper
    /**
     * Read by closeActivity to ignore the back icon while a request is pending.
     */
    private var isProgressShow=false
    /**
     * Assigned only in observerInstructionResponse, so accessing it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var instructionsModel : DailyInstructionsViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_instructions)
        prefHelper= PrefHelper(this)
        setup()
    }

    private fun setup() {

        //Setup Clicks
        ivBack.setOnClickListener(this)
        tvBuyCoins.setOnClickListener(this)
        tvNext.setOnClickListener(this)

        //Setup Title
        tvChallengeName.text=intent?.getStringExtra("challengeTitle")

        //Api Response
        observerInstructionResponse()

        //Api Call
        getActInstructions()
    }

    private fun showProgress(){
        isProgressShow=true
        layProgress.visibility= View.VISIBLE
    }

    private fun hideProgress(){
        isProgressShow=false
        layProgress.visibility= View.GONE
    }
    /**
     * When offline, only an alert is shown and no progress appears; nothing retries the request.
     */
    private fun getActInstructions() {
        if (!isInternetAvailable(this)){
            alertInternet(this)
            return
        }
        showProgress()
        // The non-null assertion throws if no auth token is stored.
        instructionsModel.callDailyInstructionsMethod("Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addInstructionsData())
    }

    /**
     * Builds a body such as {"country_id":<COUNTRY_ID>,"splash":1}.
     */
    private fun addInstructionsData(): String {
        val jsonObject=JSONObject()
        jsonObject.put("country_id",COUNTRY_ID)
        jsonObject.put("splash",1)
        return jsonObject.toString()
    }

    private fun observerInstructionResponse() {
        instructionsModel= ViewModelProvider(this).get(DailyInstructionsViewModel::class.java)
        // If the LiveData is null, no observer is attached and the progress overlay stays visible.
        instructionsModel.dailyInstructionsModel?.observe(this, Observer<DailyInstructionsModel> {
            hideProgress()
            if (it!=null){
                // Status 1 fills the text, 2 shows the session-expired alert, and any other value
                // toasts the server message.
                when(it.status){
                    1-> {
                        tvTitle.text = setTextHTML(it.data.instructions_title)
                        // Lets links inside the HTML-rendered text respond to taps.
                        tvTitle.movementMethod= LinkMovementMethod.getInstance()
                        tvDescription.text = setTextHTML(it.data.instructions_description)
                        tvDescription.movementMethod= LinkMovementMethod.getInstance()
                    }
                    2-> alertSessionExpire(this)
                    else->showToast(this,it.message)
                }
            }
        })
    }


    /**
     * Left empty so the system back button does nothing; only ivBack can close the screen.
     */
    override fun onBackPressed() {

    }


    override fun onClick(view: View?) {
        when(view?.id){
            R.id.ivBack->closeActivity()
            R.id.tvNext-> {
                val bundle=Bundle()
                // Forwards the challenge title, and finish() keeps this screen out of the back
                // stack.
                bundle.putString("challengeTitle",intent?.getStringExtra("challengeTitle"))
                openNewPage(this,DailyStartPlayActivity(),bundle)
                finish()
            }
            // Opens the coin store without finishing, so returning lands back here.
            R.id.tvBuyCoins->openNewPage(this,BuyCoinsActivity())
        }
    }

    private fun closeActivity() {
        if (!isProgressShow){
            finish()
        }
    }
}
