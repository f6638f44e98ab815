/*
 * Runs a daily prize wheel: it fetches the wheel's gifts through a view model, builds one colored
 * segment per gift and spins toward the gift whose number matches the server's recommended gift
 * number. When the spin stops, the landed gift is sent back as a JSON body, and a success status
 * reveals the gift panel with that gift's description. Both requests set the shared progress flag,
 * which, together with the gift panel's visibility, decides whether ivBack may close the screen.
 * setup must register the observers before getSpinWheelData, because the observer methods are
 * where the lateinit view models get assigned.
 */
package com.galnotec.letsgoshopping.ui.home

import android.os.Bundle
import android.os.Handler
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.GetSpinWheelModel
import com.galnotec.letsgoshopping.models.SaveGiftModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.GetSpinWheelDataViewModel
import com.galnotec.letsgoshopping.view_models.SaveGiftViewModel
import kotlinx.android.synthetic.main.activity_spin_wheel.*
import org.json.JSONObject
import rubikstudio.library.LuckyWheelView
import rubikstudio.library.model.LuckyItem
import tyrantgit.explosionfield.ExplosionField
import java.util.Random

class SpinWheelActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * True from a request's start until its observer fires; closeActivity refuses to finish while
     * it is set.
     */
    private var isProgressShow = false
    private lateinit var prefHelper: PrefHelper

    private lateinit var spinModel: GetSpinWheelDataViewModel
    private lateinit var saveGiftModel: SaveGiftViewModel
    private var spinWheelDataList: List<GetSpinWheelModel.SpinWheelDatum> = ArrayList()

    private val wheelItems: MutableList<LuckyItem> = ArrayList()
    /**
     * Written by the wheel's stop callback and read by the save observer to find the description
     * to show.
     */
    private var selectedGiftIndex = 0
    /**
     * Stays -1 if no gift matches the recommended gift number, and is passed unchanged as the
     * wheel's target index.
     */
    private var wheelIndex = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spin_wheel)

        prefHelper = PrefHelper(this)

        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)
        tvHome.setOnClickListener(this)

        observerSpinDataResponse()
        observerSaveSpinData()

        getSpinWheelData()
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun getSpinWheelData() {

        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()

        // The token is force-unwrapped, so a missing preference throws before any request is made.
        spinModel.callGetSpinDetailsMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}"
        )
    }

    private fun saveDailyGift(wheelItem: GetSpinWheelModel.SpinWheelDatum) {

        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()

        saveGiftModel.callSaveGiftMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addSaveGiftData(wheelItem)
        )
    }

    /**
     * Copies six fields of the landed gift into a JSON object and returns its string form, which
     * becomes the save request body.
     */
    private fun addSaveGiftData(wheelItem: GetSpinWheelModel.SpinWheelDatum) : String {

        //*** Request body describing the won gift ***//
        val joRequest = JSONObject()
        joRequest.put("gift_no", wheelItem.giftNo)
        joRequest.put("coins", wheelItem.coins)
        joRequest.put("money", wheelItem.money)
        joRequest.put("extra_seconds", wheelItem.extraSeconds)
        joRequest.put("hints", wheelItem.hints)
        joRequest.put("mega_hints", wheelItem.megaHints)

        return joRequest.toString()
    }

    private fun observerSaveSpinData() {
        saveGiftModel =
            ViewModelProvider(this).get(SaveGiftViewModel::class.java)
        // The safe call skips registration when the view model exposes no LiveData.
        saveGiftModel.saveGiftPModel?.observe(
            this,
            object : Observer<SaveGiftModel> {
                override fun onChanged(model: SaveGiftModel?) {
                    hideProgress()
                    model?.let {
                        // Status 1 is success, status 2 shows the session-expired alert, and any
                        // other status shows the server message as a toast.
                        if (it.status == 1) {
                            layGift.visibility = View.VISIBLE
                            // Indexes spinWheelDataList with the position reported by the wheel
                            // when it stopped.
                            tvDescription.text = spinWheelDataList[selectedGiftIndex].giftDescription + " have been credited in your wallet successfully."
                        } else if (it.status == 2) {
                            alertSessionExpire(this@SpinWheelActivity)
                        } else {
                            showToast(this@SpinWheelActivity, it.message)
                        }
                    }
                }
            }
        )
    }

    private fun observerSpinDataResponse() {
        spinModel = ViewModelProvider(this).get(GetSpinWheelDataViewModel::class.java)
        spinModel.spinModel?.observe(
            this,
            object : Observer<GetSpinWheelModel> {
                override fun onChanged(model: GetSpinWheelModel?) {
                    hideProgress()
                    model?.let {
                        if (it.status == 1) {
                            spinWheelDataList = it.data.spinWheelData
                            // Linear search; the break keeps the first match when several gifts
                            // share the recommended gift number.
                            for (x in spinWheelDataList.indices) {
                                if (spinWheelDataList[x].giftNo == it.data.recommendedSpinGiftNo) {
                                    wheelIndex = x
                                    break
                                }
                            }
                            // The wheel is built and started only after a successful fetch, so a
                            // failed fetch leaves it empty.
                            rotateSpinWheel()
                        } else if (it.status == 2) {
                            alertSessionExpire(this@SpinWheelActivity)
                        } else {
                            showToast(this@SpinWheelActivity, it.message)
                        }
                    }
                }
            }
        )
    }

    override fun onClick(view: View?) {
        // Only ivBack and tvHome register this listener, so the when needs no other branch.
        when (view!!.id) {

            R.id.ivBack -> {
                closeActivity()
            }

            R.id.tvHome -> {
                // The gift panel is exploded first, and the 700 ms delay lets the animation play
                // before the home page opens.
                val explosionField = ExplosionField.attach2Window(this)

                explosionField.explode(layGift)

                Handler().postDelayed({
                    openHomePage(this)
                }, 700)
            }
        }
    }

    private fun rotateSpinWheel() {
        // An empty list builds no wheel, so no spin runs and no gift is saved.
        if (spinWheelDataList.isEmpty()) {
            return
        }

        for (i in spinWheelDataList.indices) {
            var color: Int
            // Colors alternate by position: with five gifts the segments run light, dark, light,
            // dark, light.
            if (i%2==0) {
                color = getColorFromRes(this, R.color.colorBlueLight)
            } else {
                color = getColorFromRes(this, R.color.colorBlueDark)
            }

            val item = LuckyItem()
            // The segment label is the gift description, the same text later shown in the success
            // message.
            item.topText = spinWheelDataList[i].giftDescription
            item.color = color
            wheelItems.add(item)
        }

        luckyWheel.setData(wheelItems)
        luckyWheel.setRound(5)
        luckyWheel.setTouchEnabled(false)
        luckyWheel.startLuckyWheelWithTargetIndex(wheelIndex)
        // The index given here is a position in wheelItems, which matches spinWheelDataList
        // because the segments were built in list order.
        luckyWheel.setLuckyRoundItemSelectedListener(object : LuckyWheelView.LuckyRoundItemSelectedListener {
            override fun LuckyRoundItemSelected(index: Int) {
                selectedGiftIndex = index
                saveDailyGift(spinWheelDataList[index])
            }
        })
    }

    private fun getRandomIndex(): Int {
        val rand = Random()
        return rand.nextInt(wheelItems.size - 1) + 0
    }

    /**
     * Ignores the tap while a request is outstanding or the gift panel is shown, so the screen
     * stays open until the result is handled.
     */
    private fun closeActivity() {
        if (isProgressShow || layGift.visibility == View.VISIBLE) {
            return
        }
        finish()
    }

    /**
     * Not calling super leaves ivBack and tvHome as the only ways off this screen.
     */
    override fun onBackPressed() {
        //***** Disabled Back Button Functionality *****//
    }
}
