/*
 * Runs the first act of a shopping round. It loads products for the country, room and value passed
 * in the intent, lets the player pick between a server-given minimum and maximum number of them
 * against a countdown, and submits the picked ids. Five ViewModels each carry one request
 * (products, hint, extra time, mega hint, save), and the activity observes their LiveData, hiding
 * the progress overlay first in each response. The inner adapter and the observers share the
 * selected-id array, the selection count, the remaining milliseconds and the remaining assist
 * counts. Hint, extra time and mega hint add time by cancelling and restarting the countdown from
 * the stored remainder. Timer expiry or submit either shows a failure dialog or saves, and the
 * save result leads through a confirmation dialog to a congrats or sorry screen.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.ActOneProductSaveModel
import com.galnotec.letsgoshopping.models.ActOneProductsModel
import com.galnotec.letsgoshopping.ui.home.SelectionActivity
import com.galnotec.letsgoshopping.ui.result.CongratsActivity
import com.galnotec.letsgoshopping.ui.result.SorryActivity
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertOkIntent
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.printValue
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ActOneProductsViewModel
import com.galnotec.letsgoshopping.view_models.ActOneSaveProductsViewModel
import com.galnotec.letsgoshopping.view_models.ExtraTimeViewModel
import com.galnotec.letsgoshopping.view_models.HintViewModel
import com.galnotec.letsgoshopping.view_models.MegaHintViewModel

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_act_one.*

import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the click listener for the Hint, Extra Time, Mega Hint and Submit buttons, so all four
 * are handled in one onClick switch on view id.
 */
class ActOneActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Rebuilt on every start. It stays uninitialized until the first successful products response,
     * which is why onDestroy checks isInitialized before cancelling.
     */
    private lateinit var cTimer: CountDownTimer

    /**
     * Assigned in observerActOneProductsResponse, not at declaration. The observer setup in
     * setup() must therefore run before any call that uses it.
     */
    private lateinit var actOneProductsModel: ActOneProductsViewModel

    private lateinit var hintModel: HintViewModel

    private lateinit var timeModel: ExtraTimeViewModel

    private lateinit var megaHintModel: MegaHintViewModel

    private lateinit var saveProductsModel: ActOneSaveProductsViewModel

    /**
     * Replaced wholesale by the products response. The adapter flips each item's isSelected in
     * place, so selection state lives on these objects.
     */
    internal var actOneProductsList: List<ActOneProductsModel.Product> = ArrayList()

    /**
     * Parsed from the server's string value and left at 0 when that string is empty. Submit is
     * enabled once selectItems reaches it.
     */
    internal var minItemSelectCount = 0

    /**
     * Upper limit on selections. With a value of 5, a sixth tap on an unselected product only
     * shows a toast.
     */
    internal var maxItemSelectCount = 0

    /**
     * Remaining assist counts, set from server responses. When a count reaches 0,
     * checkHintAvailability greys out its button and removes its listener.
     */
    private var hintCount = 0

    private var extraTimeCount = 0

    private var megaHintCount = 0

    /**
     * Remaining countdown in milliseconds. onTick overwrites it each second, so adding a bonus and
     * restarting resumes from what was left. For example, 42000 left plus a hint's 5000 restarts
     * at 47000.
     */
    private var timerValue: Long = 0

    internal lateinit var prefHelper: PrefHelper

    /**
     * Set when a hint banner slides in. resetHint only slides the banner out while this is true,
     * then clears it.
     */
    internal var isHintUsed = false

    /**
     * Groups digits by thousands with no decimals. For example, 2500000 is shown as "2,500,000",
     * and a total of 1234.6 rounds to "1,235".
     */
    private val currentFormatter = DecimalFormat("#,###,###")

    /**
     * Count of selected products. The adapter changes it in step with jaProducts, so it always
     * equals jaProducts.length(), which the submit and timer paths check instead.
     */
    internal var selectItems = 0

    /**
     * Product ids currently selected, in tap order. It is sent as "products" in both the mega hint
     * and save requests.
     */
    internal var jaProducts = JSONArray()

    private var isProgressShow = false

    /**
     * True from the moment the Hint button is tapped until a product is tapped. While true, a
     * product tap requests a hint for that product instead of toggling its selection.
     */
    internal var onHintTap = false

    /**
     * Adapter position of the product just selected, so its next bind plays the shake once. -1
     * means none is pending.
     */
    internal var prevPos = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_one)

        // Holds the auth token and points used by every request and by the result screen.
        prefHelper = PrefHelper(this@ActOneActivity)

        setup()
    }

    private fun setup() {
        // Duration-1 slide-outs hide the hint banner and the "select a product" message at once.
        // The later SlideInDown calls can then bring them in from above.
        YoYo.with(Techniques.SlideOutUp).duration(1).playOn(layHintTop)
        YoYo.with(Techniques.SlideOutUp).duration(1).playOn(layMessage)

        // The "amount" extra arrives as a string and must parse as an Int; a missing extra or
        // non-numeric text throws here. For example, "150000" is shown as "150,000".
        tvAmount.text = currentFormatter.format(intent.getStringExtra("amount")!!.toInt())
        tvTitle.text = "Select the product with total price of ${tvAmount.text}"

        tvHint.setOnClickListener(this)
        tvExtraTime.setOnClickListener(this)
        tvMegaHint.setOnClickListener(this)

        // Observers are registered before the first request because each observer function is also
        // where its ViewModel field is assigned. getActOneProducts would hit an uninitialized
        // lateinit otherwise.
        observerActOneProductsResponse()
        observerHintResponse()
        observerExtraTimeResponse()
        observerSaveProductsResponse()
        observerMegaHintResponse()

        getActOneProducts()

        implementSwipeListener()
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun implementSwipeListener() {
        // Lifting a finger on the hint banner dismisses it early. Other touch actions return false
        // so they are not consumed.
        layHintTop.setOnTouchListener(object : View.OnTouchListener {
            override fun onTouch(view: View?, event: MotionEvent?): Boolean {
                if (event!!.action == MotionEvent.ACTION_UP) {
                    resetHint()
                    return true
                }
                return false
            }
        })
    }

    /**
     * Shows the selection badge only for a positive count. It toggles Submit between enabled and
     * greyed: with a minimum of 3, two selections leave Submit tinted and without a listener, and
     * three attach this activity as its listener.
     */
    internal fun showSelectedItems() {
        if (selectItems > 0) {
            if (tvSelectedItems.visibility == View.GONE) {
                tvSelectedItems.visibility = View.VISIBLE
            }
            tvSelectedItems.text = selectItems.toString()
        } else {
            if (tvSelectedItems.visibility == View.VISIBLE) {
                tvSelectedItems.visibility = View.GONE
            }
        }

        if (selectItems >= minItemSelectCount) {
            tvSubmit.background.colorFilter = null
            tvSubmit.setOnClickListener(this)
        } else {
            tvSubmit.setOnClickListener(null)
            tvSubmit.background.setColorFilter(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorWhiteLight,
                    null
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    private fun showSelectProductMsg() {
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(layMessage)
    }

    /**
     * Slides the prompt away only while the hint-pick mode is on. Callers must invoke it before
     * getHint clears onHintTap, or the prompt would stay down.
     */
    internal fun resetProductMsg() {
        if (onHintTap) {
            YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layMessage)
        }
    }

    /**
     * Without a connection it only shows the alert and leaves the progress overlay hidden. The
     * stored token is required, and its absence throws at the !! call.
     */
    private fun getActOneProducts() {
        if (!isInternetAvailable(this@ActOneActivity)) {
            alertInternet(this@ActOneActivity)
            return
        }

        showProgress()

        actOneProductsModel.callProductsMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addActOneProductsData()
        )
    }

    /**
     * Intent extras missing from the launch fall back to -1 in the request body.
     */
    private fun addActOneProductsData(): String {
        val jsonObject = JSONObject()

        jsonObject.put("country_id", intent.getIntExtra("countryId", -1))
        jsonObject.put("room_id", intent.getIntExtra("roomId", -1))
        jsonObject.put("total_value", intent.getIntExtra("valueId", -1))

        return jsonObject.toString()
    }

    private fun observerActOneProductsResponse() {
        actOneProductsModel = ViewModelProvider(this@ActOneActivity).get(ActOneProductsViewModel::class.java)
        // On status 1 it takes limits, assist counts and act time from the server, then binds the
        // list with a layout animation and starts the countdown. Status 2 means the session
        // expired; any other status shows the server message.
        actOneProductsModel.actOneProductsModel?.observe(this@ActOneActivity, { model ->
            hideProgress()

            if (model != null) {
                if (model.status == 1) {
                    if (model.data!!.maxCount.isNotEmpty())
                        maxItemSelectCount = model.data!!.maxCount.toInt()

                    if (model.data!!.minCount.isNotEmpty())
                        minItemSelectCount = model.data!!.minCount.toInt()

                    if (model.data!!.remainingHintCount.isNotEmpty())
                        hintCount = model.data!!.remainingHintCount.toInt()

                    if (model.data!!.remainingMegaHintCount.isNotEmpty())
                        megaHintCount = model.data!!.remainingMegaHintCount.toInt()

                    if (model.data!!.remainingExtraTimeCount.isNotEmpty())
                        extraTimeCount = model.data!!.remainingExtraTimeCount.toInt()

                    actOneProductsList = model.data!!.products

                    // act1Time is in seconds. A value of "90" becomes 90000 ms.
                    timerValue = (model.data!!.act1Time.toInt() * 1000).toLong()

                    // Greys out any assist whose remaining count arrived as 0 before the player
                    // can tap it.
                    checkHintAvailability()

                    // Applies the initial Submit state, because minItemSelectCount has only just
                    // been set.
                    showSelectedItems()

                    val controller =
                        AnimationUtils.loadLayoutAnimation(this@ActOneActivity, R.anim.layout_values_anim)
                    rView.layoutAnimation = controller

                    rView.adapter = ProductsAdapter()

                    startTimer()

                } else if (model.status == 2) {
                    alertSessionExpire(this@ActOneActivity)
                } else {
                    showToast(this@ActOneActivity, model.message!!)
                }
            }
        })
    }

    /**
     * Leaves hint-pick mode before sending, so a second product tap during the request toggles
     * selection rather than asking again.
     */
    internal fun getHint(productId: Int) {
        onHintTap = false
        onHintTap(productId)
    }

    private fun onHintTap(productId: Int) {
        if (!isInternetAvailable(this@ActOneActivity)) {
            alertInternet(this@ActOneActivity)
            return
        }

        showProgress()

        hintModel.callHintMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addHintData(productId)
        )
    }

    private fun addHintData(productId: Int): String {
        val jsonObject = JSONObject()

        jsonObject.put("country_id", intent.getIntExtra("countryId", -1))
        jsonObject.put("product_id", productId)
        jsonObject.put("act_number", 1)

        return jsonObject.toString()
    }

    private fun observerHintResponse() {
        hintModel = ViewModelProvider(this@ActOneActivity).get(HintViewModel::class.java)
        // On success it rewards 5 s, updates the remaining hint count, and fills the banner with
        // whether the chosen product is in the winning combination, judged from inCombination
        // being 0 or not.
        hintModel.hintModel?.observe(this@ActOneActivity, { model ->
            hideProgress()

            if (model != null) {
                if (model.status == 1) {

                    timerValue = timerValue + 5000

                    // Cancel then start is how the bonus takes effect, since a running
                    // CountDownTimer cannot change its end time. Cancelling also clears the red
                    // blink and restores green text.
                    cancelTimer()
                    startTimer()

                    hintCount = model.data!!.remainingHintsCount

                    checkHintAvailability()

                    if (model.data!!.inCombination == 0) {
                        tvHintTitle.text = "Hint"
                        tvHintDesc.text = "This product is not a part of winning combination."
                    } else {
                        tvHintTitle.text = "Hint"
                        tvHintDesc.text = "This product is a part of winning combination."
                    }

                    showHint()
                } else if (model.status == 2) {
                    alertSessionExpire(this@ActOneActivity)
                } else {
                    showToast(this@ActOneActivity, model.message!!)
                }
            }
        })
    }

    /**
     * Only ever disables. A count that rises again from the server does not re-attach a listener
     * here.
     */
    private fun checkHintAvailability() {
        if (hintCount == 0) {
            tvHint.setOnClickListener(null)
            tvHint.background.setColorFilter(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorWhiteLight,
                    null
                ), PorterDuff.Mode.SRC_ATOP
            )
        }

        if (extraTimeCount == 0) {
            tvExtraTime.setOnClickListener(null)
            tvExtraTime.background.setColorFilter(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorWhiteLight,
                    null
                ), PorterDuff.Mode.SRC_ATOP
            )
        }

        if (megaHintCount == 0) {
            tvMegaHint.setOnClickListener(null)
            tvMegaHint.background.setColorFilter(
                ResourcesCompat.getColor(
                    resources,
                    R.color.colorWhiteLight,
                    null
                ), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    private fun onExtraTimeTap() {
        if (!isInternetAvailable(this@ActOneActivity)) {
            alertInternet(this@ActOneActivity)
            return
        }

        showProgress()

        timeModel.callTimeMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addExtraTimeData()
        )
    }

    private fun addExtraTimeData(): String {
        val jsonObject = JSONObject()

        jsonObject.put("country_id", intent.getIntExtra("countryId", -1))
        jsonObject.put("act_number", 1)

        return jsonObject.toString()
    }

    private fun observerExtraTimeResponse() {
        timeModel = ViewModelProvider(this@ActOneActivity).get(ExtraTimeViewModel::class.java)
        // On success the server supplies both the new remaining count and the bonus in seconds.
        // For example, extraTimeValue "30" adds 30000 ms before the restart.
        timeModel.timeModel?.observe(this@ActOneActivity, { model ->
            hideProgress()

            if (model != null) {
                if (model.status == 1) {

                    extraTimeCount = model.data?.remainingExtraTimeCount!!

                    checkHintAvailability()

                    timerValue = timerValue + (model.data!!.extraTimeValue.toInt() * 1000)

                    cancelTimer()
                    startTimer()

                } else if (model.status == 2) {
                    alertSessionExpire(this@ActOneActivity)
                } else {
                    showToast(this@ActOneActivity, model.message!!)
                }
            }
        })
    }

    private fun getMegaHintForAct() {
        if (!isInternetAvailable(this@ActOneActivity)) {
            alertInternet(this@ActOneActivity)
            return
        }

        showProgress()

        megaHintModel.callMegaHintMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addMegaHintData()
        )
    }

    /**
     * Sends the current selection so the server can judge the picked ids. onClick blocks this call
     * when nothing is selected.
     */
    private fun addMegaHintData(): String {
        val jsonObject = JSONObject()

        jsonObject.put("country_id", intent.getIntExtra("countryId", -1))
        jsonObject.put("products", jaProducts)
        jsonObject.put("act_number", 1)

        return jsonObject.toString()
    }

    private fun observerMegaHintResponse() {
        megaHintModel = ViewModelProvider(this@ActOneActivity).get(MegaHintViewModel::class.java)
        // Rewards 5 s like a normal hint, but the banner text comes straight from the server
        // message.
        megaHintModel.megaHintModel?.observe(this@ActOneActivity, { model ->
            hideProgress()

            if (model != null) {
                if (model.status == 1) {

                    timerValue = timerValue + 5000
                    printValue("timerValue: $timerValue")

                    cancelTimer()
                    startTimer()

                    megaHintCount = model.data!!.remainingMegaHintsCount

                    checkHintAvailability()

                    tvHintTitle.text = "Mega Hint"
                    tvHintDesc.text = model.message

                    showMegaHint()
                } else if (model.status == 2) {
                    alertSessionExpire(this@ActOneActivity)
                } else {
                    showToast(this@ActOneActivity, model.message!!)
                }
            }
        })
    }

    /**
     * Shows the banner and schedules its slide-out 2.5 s later. A touch on the banner can dismiss
     * it sooner through resetHint.
     */
    private fun showMegaHint() {
        isHintUsed = true
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(layHintTop)

        resetMegaHint()
    }

    private fun resetMegaHint() {
        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                isHintUsed = true
                YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layHintTop)
            }
        }, 2500)
    }

    private fun saveSelectedProducts() {
        if (!isInternetAvailable(this@ActOneActivity)) {
            alertInternet(this@ActOneActivity)
            return
        }

        showProgress()

        saveProductsModel.callSaveProductsMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addSaveProductsData()
        )
    }

    /**
     * Uses the key "total_value_id" for the value extra, while the products request sends the same
     * extra as "total_value".
     */
    private fun addSaveProductsData(): String {
        val jsonObject = JSONObject()

        jsonObject.put("country_id", intent.getIntExtra("countryId", -1))
        jsonObject.put("total_value_id", intent.getIntExtra("valueId", -1))
        jsonObject.put("room_id", intent.getIntExtra("roomId", -1))
        jsonObject.put("products", jaProducts)

        return jsonObject.toString()
    }

    private fun observerSaveProductsResponse() {
        saveProductsModel = ViewModelProvider(this@ActOneActivity).get(ActOneSaveProductsViewModel::class.java)
        // Status 1 always opens the totals dialog. Status 0 also does when a nonzero total came
        // back; with a 0.0 total it shows an error alert that leads to SelectionActivity. Status 2
        // expires the session, and anything else toasts the message.
        saveProductsModel.saveProductsModel?.observe(this@ActOneActivity, { model ->
            hideProgress()

            if (model != null) {
                when (model.status) {
                    1 -> {
                        showSelectedItemsDialog(model.data!!.selectedTotal, model)
                    }
                    0 -> {
                        if (model.data!!.selectedTotal != 0.0)
                            showSelectedItemsDialog(model.data!!.selectedTotal, model)
                        else
                            alertOkIntent(
                                this@ActOneActivity,
                                "Error",
                                model.message,
                                SelectionActivity(),
                                null,
                                true
                            )
                    }
                    2 -> {
                        alertSessionExpire(this@ActOneActivity)
                    }
                    else -> {
                        showToast(this@ActOneActivity, model.message)
                    }
                }
            }
        })
    }

    private fun startTimer() {
        printValue("timerValue: $timerValue")
        // Ticks once per second from timerValue.
        cTimer = object : CountDownTimer(timerValue, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerValue = millisUntilFinished
                // For example, 65400 ms gives 65 seconds, which formats as "01:05".
                val secondsLeft = millisUntilFinished / 1000

                // Format the string
                var minutes = (secondsLeft / 60).toString()
                var seconds = (secondsLeft % 60).toString()
                if (minutes.length == 1) {
                    minutes = "0$minutes"
                }
                if (seconds.length == 1) {
                    seconds = "0$seconds"
                }
                tvTimer.text = "$minutes:$seconds"

                // Below 20 s the text turns red and the blink animation is restarted on every tick
                // until cancelTimer clears it.
                if (timerValue < (20 * 1000)) {
                    tvTimer.setTextColor(ResourcesCompat.getColor(resources, R.color.colorRed, null))

                    startBlinkAnimation()
                }
            }

            // Uses the same decision as Submit. Below the minimum the player is sent home through
            // the dialog; otherwise the current selection is saved.
            override fun onFinish() {
                tvTimer.text = "00:00"
                if (jaProducts.length() < minItemSelectCount)
                    goToHomeAlert()
                else
                    saveSelectedProducts()
                cancelTimer()
            }
        }
        cTimer.start()
    }

    private fun startBlinkAnimation() {
        val anim: Animation = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 200 //You can manage the blinking time with this parameter
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        tvTimer.startAnimation(anim)
    }

    private fun cancelTimer() {
        tvTimer.clearAnimation()
        tvTimer.setTextColor(ResourcesCompat.getColor(resources, R.color.colorGreen, null))
        cTimer.cancel()
    }

    /**
     * Non-cancelable dialog with only an OK button, which opens the home page. The player cannot
     * dismiss it and stay in the act.
     */
    private fun goToHomeAlert() {
        val dialog = Dialog(this@ActOneActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog)

        val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvTitle.text = "Products Selected"
        val tvMsg = dialog.findViewById<AppCompatTextView>(R.id.tvMsg)
        tvMsg.text = "You couldn't select the minimum required number of products ($minItemSelectCount). Please try again."

        val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
        tvCancel.text = resources.getString(android.R.string.cancel)
        tvCancel.visibility = View.GONE

        val tvConfirm = dialog.findViewById<AppCompatTextView>(R.id.tvConfirm)
        tvConfirm.text = resources.getString(android.R.string.ok)
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                openHomePage(this@ActOneActivity)
                dialog.cancel()
            }
        })

        dialog.show()
    }

    /**
     * The amount is the server's selectedTotal, formatted without decimals. OK moves on to the
     * result screen for the saved response.
     */
    private fun showSelectedItemsDialog(amount: Double, model: ActOneProductSaveModel) {
        val dialog = Dialog(this@ActOneActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog)

        val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvTitle.text = "Products Selected"
        val tvMsg = dialog.findViewById<AppCompatTextView>(R.id.tvMsg)
        tvMsg.text = "You have Selected Products worth total Price of Rs. ${currentFormatter.format(amount)}"

        val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
        tvCancel.text = resources.getString(android.R.string.cancel)
        tvCancel.visibility = View.GONE

        val tvConfirm = dialog.findViewById<AppCompatTextView>(R.id.tvConfirm)
        tvConfirm.text = resources.getString(android.R.string.ok)
        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(clickedView: View?) {
                showResultOfCurrentAct(model)
                dialog.cancel()
            }
        })

        dialog.show()
    }

    /**
     * Stores the server's points whenever present. Status other than 0 opens CongratsActivity and
     * finishes this activity. Status 0 opens SorryActivity with the selected total truncated to
     * Int alongside the target amount, and does not call finish.
     */
    private fun showResultOfCurrentAct(sModel: ActOneProductSaveModel) {
        if (sModel.data!!.points.isNotEmpty()) {
            prefHelper.put("pref_points", sModel.data!!.points.toInt())
        }

        if (sModel.status != 0) {
            val bundle = Bundle()
            bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
            bundle.putString("title", sModel.title)
            bundle.putString("message", sModel.message)
            bundle.putDouble("selectedTotal", sModel.data!!.selectedTotal)
            bundle.putInt(
                "actTwoTotalValue",
                intent.getStringExtra("amount")!!.toInt()
            )
            // The whole response data is serialized with Gson so the next screen can rebuild the
            // answer details from a single string.
            bundle.putString("correctAnswersData", Gson().toJson(sModel.data!!))
            bundle.putInt("roomValue", intent.getIntExtra("valueId", -1))
            bundle.putBoolean("isFromActOne", true)

            val milestone = sModel.milestone
            bundle.putString("milestoneAchieved", milestone.mileStoneAchived)
            bundle.putString("milestoneMessage", sModel.milestoneMessage)
            bundle.putString("rewardUnit", milestone.rewardUnit)
            bundle.putInt("reward", milestone.reward)

            openNewPage(this@ActOneActivity, CongratsActivity(), bundle)
            finish()
        } else {
            val bundle = Bundle()
            bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
            bundle.putString("correctAnswersData", Gson().toJson(sModel.data!!))
            bundle.putString("title", sModel.title)
            bundle.putString("message", sModel.message)
            bundle.putBoolean("isFromActOne", true)
            bundle.putInt("selected", sModel.data!!.selectedTotal.toInt())
            bundle.putInt("target", intent.getStringExtra("amount")!!.toInt())

            val milestone = sModel.milestone
            bundle.putString("milestoneAchieved", milestone.mileStoneAchived)
            bundle.putString("milestoneMessage", sModel.milestoneMessage)
            bundle.putString("rewardUnit", milestone.rewardUnit)
            bundle.putInt("reward", milestone.reward)

            openNewPage(this@ActOneActivity, SorryActivity(), bundle)
        }
    }

    /**
     * Every tap plays the button sound first, subject to the player's preference in prefHelper.
     */
    override fun onClick(view: View?) {
        soundOnButtonTap(prefHelper)

        when (view!!.id) {
            R.id.tvHint -> {
                // A second Hint tap while already waiting for a product pick is ignored, so the
                // prompt does not animate in twice.
                if (onHintTap)
                    return
                onHintTap = true
                showSelectProductMsg()
            }

            R.id.tvExtraTime -> {
                onExtraTimeTap()
            }

            R.id.tvMegaHint -> {
                if (jaProducts.length() == 0) {
                    showToast(this@ActOneActivity, "Please select at least one product to get hint.")
                    return
                }

                getMegaHintForAct()
            }

            R.id.tvSubmit -> {
                tvTimer.text = "00:00"
                // Sets the display to "00:00" and stops the countdown regardless of which branch
                // runs, so onFinish cannot fire a second save afterwards.
                if (jaProducts.length() < minItemSelectCount)
                    goToHomeAlert()
                else
                    saveSelectedProducts()
                cancelTimer()
            }
        }
    }

    private fun showHint() {
        isHintUsed = true
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(layHintTop)

        Handler(Looper.getMainLooper()).postDelayed(object : Runnable {
            override fun run() {
                YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layHintTop)
            }
        }, 2500)
    }

    /**
     * Called on a banner touch. The isHintUsed guard stops a repeat slide-out when the banner is
     * already hidden.
     */
    internal fun resetHint() {
        if (isHintUsed) {
            isHintUsed = false
            YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layHintTop)
        }
    }

    /**
     * Empty override ignores the back button, so the act can only be left through its dialogs or
     * result screens.
     */
    override fun onBackPressed() {
    }

    /**
     * Inner class so binds and taps read and change the activity's selection state directly.
     */
    inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {
        internal val activity = this@ActOneActivity

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@ActOneActivity).inflate(R.layout.item_act_one, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int = actOneProductsList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvProductName.text = actOneProductsList[position].name

            // Selected items show the filled marker. Only the position recorded in prevPos shakes,
            // once, before prevPos resets to -1.
            if (actOneProductsList[position].isSelected) {
                holder.ivSelect.setImageResource(R.drawable.product_select)
                if (prevPos == position) {
                    startAnimation(holder.layMain)
                    prevPos = -1
                }
            } else
                holder.ivSelect.setImageResource(R.drawable.product_un_select)

            // The listener captures this bind's position. notifyDataSetChanged after each tap
            // rebinds all rows, so positions stay current.
            holder.layMain.setOnClickListener {
                soundOnButtonTap(prefHelper)
                val product = actOneProductsList[position]

                // While a hint is requested, tapping a product asks for its hint instead of selecting it
                if (onHintTap) {
                    resetProductMsg()
                    getHint(product.id)
                    return@setOnClickListener
                }

                // Deselecting rebuilds the id array without this product's id. Ids are added only
                // when a product is unselected, so each id appears at most once.
                if (product.isSelected) {
                    product.isSelected = false
                    selectItems = selectItems - 1
                    val remaining = JSONArray()
                    for (i in 0 until jaProducts.length()) {
                        if (jaProducts.getInt(i) != product.id) {
                            remaining.put(jaProducts.get(i))
                        }
                    }
                    jaProducts = remaining
                } else if (selectItems >= maxItemSelectCount) {
                    showToast(this@ActOneActivity, "You can't select item more than $maxItemSelectCount")
                } else {
                    product.isSelected = true
                    selectItems = selectItems + 1
                    jaProducts.put(product.id)
                    prevPos = position
                }

                showSelectedItems()
                // Rebinds every row so the marker changes and the shake on prevPos both show.
                notifyDataSetChanged()
            }

            // Skips the image load when the product has no thumbnail name; otherwise the name is
            // appended to a fixed base path.
            if (actOneProductsList[position].thumbnail.isNotEmpty()) {
                Glide.with(this@ActOneActivity)
                    .load("http://admin.storefront.example/thumbnail/" + actOneProductsList[position].thumbnail)
                    .into(holder.ivProduct)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvProductName = itemView.findViewById<AppCompatTextView>(R.id.tvProductName)!!
            val ivProduct = itemView.findViewById<AppCompatImageView>(R.id.ivProduct)!!
            val ivSelect = itemView.findViewById<AppCompatImageView>(R.id.ivSelect)!!
            val layMain = itemView.findViewById<RelativeLayout>(R.id.layMain)!!
        }
    }

    /**
     * repeat(0) plays the shake a single time.
     */
    private fun startAnimation(layMain: RelativeLayout) {
        YoYo.with(Techniques.Shake).duration(700).repeat(0).playOn(layMain)
    }

    /**
     * Stops the countdown when the activity is destroyed. The isInitialized check covers the case
     * where no products response ever arrived.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (::cTimer.isInitialized) {
            cancelTimer()
        }
    }

}
