/*
 * Runs the second act of a shopping game: a timed screen where each row shows two products and the
 * player picks one side per pair, then submits the picks to a server and moves to a sorry or
 * congrats screen. Each server call goes through a view model whose LiveData is observed here;
 * every observer first hides the progress overlay, treats status 2 as an expired session and shows
 * the server message as a toast for statuses it does not handle. Selections live on the product
 * objects themselves as a nullable isLeftSelected flag, and addSelectedProductsData turns them
 * into the JSON pairs used by both the submit and mega hint requests. A CountDownTimer drives the
 * clock; hints, mega hints and extra time add milliseconds to the stored remaining time and
 * restart it, and when it runs out the picks are submitted automatically. Observers must be
 * registered in setup before the first request, since each request reaches its view model only
 * through a field the observer step assigns.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.app.Dialog
import android.content.Intent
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
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.ActTwoProductSaveModel
import com.galnotec.letsgoshopping.models.ActTwoProductsModel
import com.galnotec.letsgoshopping.models.ExtraTimeModel
import com.galnotec.letsgoshopping.models.HintModel
import com.galnotec.letsgoshopping.models.MegaHintAct2Model
import com.galnotec.letsgoshopping.ui.home.SelectionActivity
import com.galnotec.letsgoshopping.ui.result.CongratsActivity
import com.galnotec.letsgoshopping.ui.result.SorryActivity
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertOkIntent
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ActTwoProductsViewModel
import com.galnotec.letsgoshopping.view_models.ActTwoSaveProductsViewModel
import com.galnotec.letsgoshopping.view_models.ExtraTimeViewModel
import com.galnotec.letsgoshopping.view_models.HintActTwoViewModel
import com.galnotec.letsgoshopping.view_models.MegaHintAct2ViewModel
import java.text.DecimalFormat
import org.json.JSONArray
import org.json.JSONObject

/**
 * Implements View.OnClickListener so the hint, extra time, mega hint and submit buttons all route
 * into one onClick switch on view id; the products adapter is an inner class that reads and
 * changes this activity's list and flags directly.
 */
class ActTwoActivity : AppCompatActivity() , View.OnClickListener {

    /*Data models*/
    private var actTwoProductsModel: ActTwoProductsViewModel? = null
    /**
     * View models are created in the observer methods, not here; until then these stay null and
     * the safe calls in the request methods do nothing.
     */
    private var hintModel: HintActTwoViewModel? = null
    private var megaHintModel: MegaHintAct2ViewModel? = null
    private var timeModel: ExtraTimeViewModel? = null
    private var saveProductsModel: ActTwoSaveProductsViewModel? = null
    /**
     * Product pairs from the server; the adapter binds straight from this list, and isLeftSelected
     * on each entry is null when the pair is untouched, true for the left product and false for
     * the right.
     */
    internal var actTwoProductsList = ArrayList<ActTwoProductsModel.Product>()

    internal lateinit var prefHelper: PrefHelper
    /**
     * Groups thousands with commas, e.g. 1234567 becomes 1,234,567.
     */
    private val currentFormatter = DecimalFormat("#,###,###")
    /**
     * Remaining time in milliseconds. Each tick overwrites it, so after cancelTimer a new
     * startTimer resumes from where the clock stopped plus any bonus added in between.
     */
    private var timerValue: Long = 0
    /**
     * Remaining counts for the three power-ups as last reported by the server;
     * checkHintAvailability disables a button once its count is zero.
     */
    private var extraTimeCount = 0
    private var megaHintCount = 0
    private var hintCount = 0
    /**
     * Current timer, replaced on every startTimer; null only until the first startTimer.
     */
    private var cTimer: CountDownTimer? = null

    /**
     * True while a request is in flight; closeActivity refuses to finish while it is set.
     */
    private var isProgressShow = false
    /**
     * Set when a normal hint banner is shown and cleared when it slides away, so resetHint
     * animates the banner out only once.
     */
    internal var isHintUsed = false
    internal var isSecondProductTap = false
    /**
     * Hint mode: after the hint button is tapped, the next tap on either side of a row asks for a
     * hint on that row instead of selecting it.
     */
    internal var onHintTap = false
    /**
     * Request code checked in onActivityResult; a RESULT_OK return with it reloads the products.
     */
    private var reqCodeSorry = 11

    /*Products adapter*/
    private lateinit var productsAdapter: ProductsAdapter

    /*Selected products data*/
    internal var layPos = -1
    /**
     * Selections serialized as an array of [productId, side] pairs, e.g. product 7 picked on the
     * right becomes [7,"second_product"]; rebuilt from scratch by addSelectedProductsData.
     */
    private var jaProducts = JSONArray()

    /*Selected products*/
    internal var selectedProducts = ArrayList<ActTwoProductsModel.Product>()

    /**
     * setup runs only after the layout is inflated and prefHelper exists, since it looks up views
     * and reads preferences.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_two)
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        val sessionWallet = intent.getIntExtra("sessionWallet", -1)
        // The amount extra must be present and numeric or this line throws. The wallet shown is
        // both values added, e.g. sessionWallet 500 and amount "1500" display as Session Wallet:
        // 2,000; a missing sessionWallet adds -1.
        val sharedPrevAmount = intent.getStringExtra("amount")!!.toInt()
        findViewById<AppCompatTextView>(R.id.tvAmount).text =
            "Session Wallet: " + currentFormatter.format(sessionWallet + sharedPrevAmount)
        // A one millisecond slide-out moves the hint banner and message panel off screen at once,
        // so later SlideInDown calls can bring them in from the top.
        YoYo.with(Techniques.SlideOutUp).duration(1).playOn(findViewById(R.id.layHintTop))
        YoYo.with(Techniques.SlideOutUp).duration(1).playOn(findViewById(R.id.layMessage))
        findViewById<AppCompatTextView>(R.id.tvHint).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvExtraTime).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvMegaHint).setOnClickListener(this)
        // Observers go first: they create the view models that getActTwoProducts and the other
        // requests call through, so reversing this order would make the first request do nothing.
        observerActTwoProductsResponse()
        observerHintResponse()
        observerExtraTimeResponse()
        observerSaveProductsResponse()
        observerMegaHintResponse()
        // No selections exist yet, so this disables and greys the submit button and hides the
        // counter.
        showSelectedItems()
        getActTwoProducts()
        implementSwipeListener()
    }

    private fun showProgress() {
        isProgressShow = true
        findViewById<View>(R.id.layProgress).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        findViewById<View>(R.id.layProgress).visibility = View.GONE
    }

    /**
     * A touch on the hint banner that ends in a finger lift hides it early; other events return
     * false so they are not consumed. Since resetHint checks isHintUsed, a mega hint banner is not
     * hidden this way and leaves only on its own delay.
     */
    private fun implementSwipeListener() {
        findViewById<LinearLayout>(R.id.layHintTop).setOnTouchListener(object : View.OnTouchListener {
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
     * Called after each selection change. With at least one pick, the counter shows the pick count
     * and submit is enabled with its tint removed; with none, submit loses its listener and gets a
     * light tint so it looks and acts disabled.
     */
    internal fun showSelectedItems() {
        if (selectedProducts.size > 0) {
            if (findViewById<AppCompatTextView>(R.id.tvSelectedItems).visibility == View.GONE) findViewById<AppCompatTextView>(
                R.id.tvSelectedItems
            ).visibility = View.VISIBLE
            findViewById<AppCompatTextView>(R.id.tvSubmit).background.colorFilter = null
            findViewById<AppCompatTextView>(R.id.tvSubmit).setOnClickListener(this)
            findViewById<AppCompatTextView>(R.id.tvSelectedItems).setText(selectedProducts.size.toString())
        } else {
            findViewById<AppCompatTextView>(R.id.tvSubmit).setOnClickListener(null)
            findViewById<AppCompatTextView>(R.id.tvSubmit).background.setColorFilter(
                getColorFromRes(
                this@ActTwoActivity,
                R.color.colorWhiteLight), PorterDuff.Mode.SRC_ATOP
            )
            if (findViewById<AppCompatTextView>(R.id.tvSelectedItems).visibility == View.VISIBLE) findViewById<AppCompatTextView>(
                R.id.tvSelectedItems
            ).visibility = View.GONE
        }
    }

    /**
     * Slides in the prompt asking the player to choose a pair for the hint; resetMessageMsg slides
     * it back out once a row is tapped.
     */
    private fun showSelectProductMsg() {
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(findViewById(R.id.layMessage))
    }

    internal fun resetMessageMsg() {
        YoYo.with(Techniques.SlideOutUp).duration(250).playOn(findViewById(R.id.layMessage))
    }

    //Mega Hint
    private fun getMegaHintForAct() {
        // Sends the current jaProducts, which onClick has just rebuilt and stripped of null
        // entries. The auth token preference must be set, as the non-null assertion throws
        // otherwise.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
        } else {
            showProgress()
            megaHintModel?.callMegaHintMethod("Bearer " + prefHelper.getString("pref_auth_token")!!, addMegaHintData())
        }
    }

    /**
     * Body is {"country_id": id, "products": [[id, side], ...]}; country_id is -1 if the intent
     * lacks it.
     */
    private fun addMegaHintData(): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("products", jaProducts)
        return joRequest.toString()
    }

    //Products

    private fun getActTwoProducts() {
        // Loads the pairs for this act; observerActTwoProductsResponse then builds the list and
        // starts the clock.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
        } else {
            showProgress()
            actTwoProductsModel?.callProductsMethod(
                "Bearer " + prefHelper.getString("pref_auth_token")!!,
                addActTwoProductsData()
            )
        }
    }

    /**
     * The room value extra is sent as total_value; both fields fall back to -1 when absent.
     */
    private fun addActTwoProductsData(): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("total_value", intent.getIntExtra("valueId", -1))
        return joRequest.toString()
    }

    /**
     * A successful mega hint adds five seconds, restarts the clock from the updated remaining
     * time, refreshes the mega hint count, and shows in the shared hint banner how many of the
     * current picks are correct.
     */
    private fun observerMegaHintResponse() {
        megaHintModel = ViewModelProvider(this).get(MegaHintAct2ViewModel::class.java)
        megaHintModel?.megaHintModel?.observe(this, object : Observer<MegaHintAct2Model?> {
            override fun onChanged(model: MegaHintAct2Model?) {
                hideProgress()
                if (model != null) {
                    if (model.status == 1) {
                        timerValue += 5000
                        // Cancel before start: otherwise the old timer keeps ticking alongside the
                        // new one and both write timerValue and the label.
                        cancelTimer()
                        startTimer()
                        megaHintCount = model.data.remainingMegaHintsCount
                        checkHintAvailability()
                        findViewById<AppCompatTextView>(R.id.tvHintTitle).text = "Mega Hint"
                        findViewById<AppCompatTextView>(R.id.tvHintDesc).text = model.data.countOfCorrectedChoices.toString() + " pair of products you had selected is correct"
                        showMegaHint()
                    } else if (model.status == 2) alertSessionExpire(this@ActTwoActivity) else showToast(
                        this@ActTwoActivity,
                        model.message!!
                    )
                }
            }
        })
    }

    private fun showMegaHint() {
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(findViewById(R.id.layHintTop))
        resetMegaHint()
    }

    /**
     * The mega hint banner slides out 2500 ms after it appears, without touching isHintUsed.
     */
    private fun resetMegaHint() {
        Handler(Looper.getMainLooper()).postDelayed({ YoYo.with(Techniques.SlideOutUp).duration(250).playOn(findViewById(R.id.layHintTop)) }, 2500)
    }

    private fun observerActTwoProductsResponse() {
        actTwoProductsModel = ViewModelProvider(this).get(ActTwoProductsViewModel::class.java)
        actTwoProductsModel?.actTwoProductsModel?.observe(this, object : Observer<ActTwoProductsModel?> {
            override fun onChanged(model: ActTwoProductsModel?) {
                hideProgress()
                if (model != null) {
                    if (model.status == 1) {
                        // Power-up counts come first so checkHintAvailability can grey out any
                        // that start at zero.
                        hintCount = model.data!!.remaningHintCount
                        extraTimeCount = model.data!!.remainingExtraTimeCount
                        megaHintCount = model.data!!.remainingMegaHintCount
                        actTwoProductsList = model.data!!.products
                        // The server gives act2Time in seconds; e.g. "90" becomes 90000 ms before
                        // the clock starts.
                        timerValue = (model.data!!.act2Time.toInt() * 1000).toLong()
                        checkHintAvailability()
                        productsAdapter = ProductsAdapter()
                        // The layout animation is set before the adapter so the rows animate in on
                        // their first layout.
                        val controller =
                            AnimationUtils.loadLayoutAnimation(this@ActTwoActivity, R.anim.layout_values_anim)
                        findViewById<RecyclerView>(R.id.rView).layoutAnimation = controller
                        findViewById<RecyclerView>(R.id.rView).adapter = productsAdapter
                        // The clock starts only once the products are on screen.
                        startTimer()
                    } else if (model.status == 2) alertSessionExpire(this@ActTwoActivity) else showToast(
                        this@ActTwoActivity,
                        model.message!!
                    )
                }
            }
        })
    }

    //Hint

    private fun onHintTap(productId: Int) {
        // Called with the id of the tapped row; the adapter set layPos just before, and the
        // response uses it to name the product.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
        } else {
            showProgress()
            hintModel?.callHintMethod("Bearer " + prefHelper.getString("pref_auth_token")!!, addHintData(productId))
        }
    }

    private fun addHintData(productId: Int): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("product_id", productId)
        return joRequest.toString()
    }

    /**
     * On success the five second bonus and restart match the mega hint path. The banner names the
     * greater product of the row at layPos: the second product if the server answers
     * "second_product", otherwise the first.
     */
    private fun observerHintResponse() {
        hintModel = ViewModelProvider(this).get(HintActTwoViewModel::class.java)
        hintModel?.hintModel?.observe(this, object : Observer<HintModel?> {
            override fun onChanged(model: HintModel?) {
                hideProgress()
                if (model != null) {
                    if (model.status == 1) {
                        timerValue += 5000
                        cancelTimer()
                        startTimer()
                        hintCount = model.data.remainingHintsCount
                        checkHintAvailability()
                        if (model.data.greaterProduct == "second_product") {
                            findViewById<AppCompatTextView>(R.id.tvHintTitle).text = "Hint"
                            findViewById<AppCompatTextView>(R.id.tvHintDesc).text =
                                actTwoProductsList[layPos].secondProduct + " has the greater value"
                        } else {
                            findViewById<AppCompatTextView>(R.id.tvHintTitle).text = "Hint"
                            findViewById<AppCompatTextView>(R.id.tvHintDesc).text =
                                actTwoProductsList[layPos].firstProduct + " has the greater value"
                        }
                        isSecondProductTap = false
                        showHint()
                    } else if (model.status == 2) alertSessionExpire(this@ActTwoActivity) else showToast(
                        this@ActTwoActivity,
                        model.message!!
                    )
                }
            }
        })
    }

    /**
     * Asks for extra time for act number 2; the server decides how many seconds to add.
     */
    private fun onExtraTimeTap() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
        } else {
            showProgress()
            timeModel?.callTimeMethod("Bearer " + prefHelper.getString("pref_auth_token")!!, addExtraTimeData())
        }
    }

    private fun addExtraTimeData(): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("act_number", 2)
        return joRequest.toString()
    }

    private fun observerExtraTimeResponse() {
        timeModel = ViewModelProvider(this).get(ExtraTimeViewModel::class.java)
        timeModel?.timeModel?.observe(this, object : Observer<ExtraTimeModel?> {
            override fun onChanged(model: ExtraTimeModel?) {
                hideProgress()
                if (model != null) {
                    if (model.status == 1) {
                        // The server's remaining count decides whether the extra time button stays
                        // enabled.
                        extraTimeCount = model.data?.remainingExtraTimeCount!!
                        checkHintAvailability()
                        // extraTimeValue is in seconds, e.g. "30" adds 30000 ms to what is left;
                        // the restart then runs from the sum.
                        timerValue += model.data!!.extraTimeValue.toInt() * 1000
                        cancelTimer()
                        startTimer()
                    } else if (model.status == 2) alertSessionExpire(this@ActTwoActivity) else showToast(
                        this@ActTwoActivity,
                        model.message!!
                    )
                }
            }
        })
    }

    /**
     * Each button whose count is zero loses its listener and gets a light tint. Nothing here
     * restores a listener once it is removed.
     */
    private fun checkHintAvailability() {
        if (hintCount == 0) {
            findViewById<AppCompatTextView>(R.id.tvHint).setOnClickListener(null)
            findViewById<AppCompatTextView>(R.id.tvHint).background.setColorFilter(
                getColorFromRes(
                this@ActTwoActivity,
                R.color.colorWhiteLight), PorterDuff.Mode.SRC_ATOP
            )
        }
        if (extraTimeCount == 0) {
            findViewById<AppCompatTextView>(R.id.tvExtraTime).setOnClickListener(null)
            findViewById<AppCompatTextView>(R.id.tvExtraTime).background.setColorFilter(
                getColorFromRes(
                this@ActTwoActivity,
                R.color.colorWhiteLight), PorterDuff.Mode.SRC_ATOP
            )
        }
        if (megaHintCount == 0) {
            findViewById<AppCompatTextView>(R.id.tvMegaHint).setOnClickListener(null)
            findViewById<AppCompatTextView>(R.id.tvMegaHint).background.setColorFilter(
                getColorFromRes(
                this@ActTwoActivity,
                R.color.colorWhiteLight), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    /**
     * Counts down from timerValue in one second ticks. Each tick stores the remaining time and
     * formats it as zero-padded mm:ss, e.g. 95000 ms gives 1 minute and 35 seconds, shown as
     * 01:35. Under 20 seconds the label turns red and blinks.
     */
    private fun startTimer() {
        cTimer = object : CountDownTimer(timerValue, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                timerValue = millisUntilFinished
                var minutes = ((millisUntilFinished / 1000) / 60).toString()
                var seconds = ((millisUntilFinished / 1000) % 60).toString()
                if (minutes.length == 1) minutes = "0$minutes"
                if (seconds.length == 1) seconds = "0$seconds"
                findViewById<AppCompatTextView>(R.id.tvTimer).text = minutes + ":" + seconds
                if (timerValue < 20000) {
                    findViewById<AppCompatTextView>(R.id.tvTimer).setTextColor(
                        getColorFromRes(
                        this@ActTwoActivity,
                        R.color.colorRed))
                    // Called on every tick below 20 seconds, which restarts the blink animation
                    // each second.
                    startBlinkAnimation()
                }
            }

            // Time running out submits the current picks just as the submit button does, so an
            // empty selection leads to the go-home dialog.
            override fun onFinish() {
                addSelectedProductsData(false)
                cancelTimer()
            }
        }
        (cTimer as CountDownTimer).start()
    }

    /**
     * Fades the label from invisible to visible over 200 ms and back, endlessly, until cancelTimer
     * clears it.
     */
    private fun startBlinkAnimation() {
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 200
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        findViewById<AppCompatTextView>(R.id.tvTimer).startAnimation(anim)

    }

    /**
     * Posts the picks for scoring; the outcome arrives in observerSaveProductsResponse.
     */
    private fun saveSelectedProducts() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
        } else {
            showProgress()
            saveProductsModel?.callSaveProductsMethod("Bearer " + prefHelper.getString("pref_auth_token")!!, addSaveProductsData())
        }
    }

    /**
     * Removes entries that are JSON null from jaProducts in place.
     */
    private fun removeNullValuesFromArray() {
        for (i in 0 until jaProducts.length()) {
            if (jaProducts.isNull(i)) {
                jaProducts.remove(i)
            }
        }
    }

    /**
     * Same body shape as the mega hint request: country id plus the [id, side] pairs.
     */
    private fun addSaveProductsData(): String {
        removeNullValuesFromArray()
        val joRequest = JSONObject()
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("products", jaProducts)
        return joRequest.toString()
    }

    /**
     * Status 0 means not every pick was right: with some correct it shows the count dialog, and
     * with a selected total of exactly 0.0 it shows an error alert leading to SelectionActivity.
     * Status 1 means all picks were right and also shows the count dialog, whose OK leads on to
     * the result screen.
     */
    private fun observerSaveProductsResponse() {
        saveProductsModel = ViewModelProvider(this).get(ActTwoSaveProductsViewModel::class.java)
        saveProductsModel?.saveProductsModel?.observe(this, object : Observer<ActTwoProductSaveModel?> {
            override fun onChanged(model: ActTwoProductSaveModel?) {
                hideProgress()
                if (model != null) {
                    if (model.status == 0) { //not all selected
                        if (model.data.selectedTotal != 0.0) showSelectedItemsDialog(
                            model.data.selectedTotal!!.toInt(),
                            model
                        ) else alertOkIntent(this@ActTwoActivity, "Error", model.message,
                            SelectionActivity(), null, true
                        )
                    } else if (model.status == 1) { //all selected
                        // A success response must carry selectedTotal, or the non-null assertion
                        // throws.
                        showSelectedItemsDialog(model.data.selectedTotal!!.toInt(), model)
                    } else if (model.status == 2) alertSessionExpire(this@ActTwoActivity) else showToast(
                        this@ActTwoActivity,
                        model.message!!
                    )
                }
            }
        })
    }

    /**
     * A non-cancelable dialog with only an OK button, so the player can leave it only by going on
     * to the result screen.
     */
    private fun showSelectedItemsDialog(selectedPairs: Int, sModel: ActTwoProductSaveModel) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog)
        dialog.findViewById<AppCompatTextView>(R.id.tvTitle).text = "Products Selected"
        dialog.findViewById<AppCompatTextView>(R.id.tvMsg).text = selectedPairs.toString() + " pair of products you had selected is correct"
        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).text =
            resources.getString(android.R.string.cancel)
        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.tvConfirm).text = resources.getString(android.R.string.ok)
        dialog.findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
            showResultOfCurrentAct(sModel)
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * Stores the returned points when the string is non-empty. Status 0 opens SorryActivity with
     * the correct answers and milestone data and keeps this screen alive, while any other status
     * opens CongratsActivity and finishes this one.
     */
    private fun showResultOfCurrentAct(sModel: ActTwoProductSaveModel) {
        if (sModel.data.points.length > 0) prefHelper.put("pref_points", sModel.data.points.toInt())
        if (sModel.status == 0) {
            val bundle = Bundle()
            bundle.putBoolean("isFromActTwo", true)
            bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
            bundle.putString("roomName", intent.getStringExtra("roomName"))
            bundle.putString("correctAnsData", Gson().toJson(sModel.data))
            bundle.putString("title", sModel.title)
            bundle.putString("message", sModel.message)
            bundle.putInt("selected", sModel.data.selectedTotal!!.toInt())
            // target carries the session wallet as received by this screen.
            bundle.putInt("target", intent.getIntExtra("sessionWallet", -1))
            bundle.putString("milestoneAchieved", sModel.milestone?.mileStoneAchived)
            bundle.putString("milestoneMessage", sModel.milestoneMessage)
            bundle.putString("rewardUnit", sModel.milestone?.rewardUnit)
            bundle.putInt("reward", sModel.milestone?.reward!!)
            openNewPage(this, SorryActivity(), bundle)
        } else {
            val bundle = Bundle()
            bundle.putBoolean("isFromActTwo", true)
            bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
            bundle.putString("roomName", intent.getStringExtra("roomName"))
            bundle.putString("title", sModel.title)
            bundle.putString("message", sModel.message)
            bundle.putDouble("selectedTotal", sModel.data.selectedTotal!!)
            bundle.putString("correctAnsData", Gson().toJson(sModel.data))
            bundle.putInt("roomValue", intent.getIntExtra("valueId", -1))
            bundle.putInt("act3Amount", intent.getIntExtra("act3Amount", -1))
            // The next act's wallet is this wallet plus the act 3 amount, e.g. 1000 + 500 gives
            // 1500; a missing extra adds -1.
            bundle.putInt(
                "sessionWallet", intent.getIntExtra(
                    "sessionWallet",
                    -1
                ) + intent.getIntExtra("act3Amount", -1)
            )
            bundle.putString("milestoneAchieved", sModel.milestone.mileStoneAchived)
            bundle.putString("rewardUnit", sModel.milestone.rewardUnit)
            bundle.putInt("reward", sModel.milestone.reward)
            // minCorrectAns is the number of pairs in this act.
            bundle.putInt("minCorrectAns", actTwoProductsList.size)
            bundle.putString("milestoneMessage", sModel.milestoneMessage)
            openNewPage(this, CongratsActivity(), bundle)
            finish()
        }
    }

    /**
     * Also resets the label to green and stops the blink, so a restarted clock keeps its normal
     * look until it drops under 20 seconds again.
     */
    private fun cancelTimer() {
        findViewById<AppCompatTextView>(R.id.tvTimer).clearAnimation()
        findViewById<AppCompatTextView>(R.id.tvTimer).setTextColor(
            getColorFromRes(this,
                R.color.colorGreen))
        if (cTimer != null) (cTimer as CountDownTimer).cancel()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == reqCodeSorry && resultCode == RESULT_OK) {
            getActTwoProducts()
        }
    }

    /**
     * Every button tap plays the tap sound first.
     */
    override fun onClick(view: View?) {
        soundOnButtonTap(prefHelper)
        when (view!!.id) {
            R.id.tvHint -> {
                // Repeated taps while hint mode is already on do nothing, so the prompt is not
                // replayed.
                if (!onHintTap) {
                    onHintTap = true
                    showSelectProductMsg()
                }
            }
            // The count check covers a listener that is still attached when no extra time remains.
            R.id.tvExtraTime -> if (extraTimeCount != 0) onExtraTimeTap() else showToast(
                this@ActTwoActivity,
                "You have get max extra time"
            )
            // Stopping the clock after submitting keeps onFinish from submitting a second time.
            R.id.tvSubmit -> {
                addSelectedProductsData(false)
                cancelTimer()
            }
            R.id.tvMegaHint -> {
                // The true flag builds jaProducts without submitting; at least one pick is then
                // required before the mega hint is requested.
                addSelectedProductsData(true)
                if (jaProducts.length() == 0) showToast(
                    this@ActTwoActivity,
                    "Please select at least one product to get hint."
                ) else {
                    removeNullValuesFromArray()
                    getMegaHintForAct()
                }
            }
        }
    }

    /**
     * Shown when a submit finds no picks; the dialog cannot be dismissed, and OK leaves to the
     * home page.
     */
    private fun goToHomeAlert() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog)
        dialog.findViewById<AppCompatTextView>(R.id.tvTitle).text = "Products Selected"
        dialog.findViewById<AppCompatTextView>(R.id.tvMsg).text =
            "You failed to select any products. Please try again."
        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).text =
            resources.getString(android.R.string.cancel)
        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.tvConfirm).text = resources.getString(android.R.string.ok)
        dialog.findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
            openHomePage(this@ActTwoActivity)
            dialog.cancel()
        }
        dialog.show()
    }

    /**
     * Walks every pair and records the chosen side: true maps to first_product, false to
     * second_product, and null pairs are skipped. With isMegaHintTap false the result is
     * submitted, or the go-home dialog is shown if nothing was picked.
     */
    private fun addSelectedProductsData(isMegaHintTap: Boolean) {
        jaProducts = JSONArray()
        for (product in actTwoProductsList) {
            if (product.isLeftSelected != null && product.isLeftSelected!!) {
                val jaData = JSONArray()
                jaData.put(product.id)
                jaData.put("first_product")
                jaProducts.put(jaData)
            } else if (product.isLeftSelected != null && !product.isLeftSelected!!) {
                val jaData = JSONArray()
                jaData.put(product.id)
                jaData.put("second_product")
                jaProducts.put(jaData)
            }
        }
        if (!isMegaHintTap) {
            if (jaProducts.length() == 0) goToHomeAlert() else saveSelectedProducts()
        }
    }

    /**
     * Leaves hint mode before sending, so the next row tap selects again.
     */
    internal fun getHint(productId: Int) {
        onHintTap = false
        onHintTap(productId)
    }

    /**
     * Shows the hint banner and hides it after 2500 ms; if the player already swiped it away,
     * isHintUsed is false by then and the delayed reset does nothing.
     */
    private fun showHint() {
        isHintUsed = true
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(findViewById(R.id.layHintTop))
        Handler(Looper.getMainLooper()).postDelayed(object :Runnable{
            override fun run() {
                resetHint()
            }
        },2500)
    }

    internal fun resetHint() {
        if(isHintUsed) {
            isHintUsed = false
            YoYo.with(Techniques.SlideOutUp).duration(250).playOn(findViewById(R.id.layHintTop))
        }
    }

    /**
     * Back does nothing, so the system back button cannot leave the act mid-round.
     */
    override fun onBackPressed() {}

    /**
     * Finishes with a slide animation only when no request is pending.
     */
    private fun closeActivity(){
        if(!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this)
        }
    }

    /**
     * Stops the clock so its onFinish cannot submit after the screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        cancelTimer()
    }

    /**
     * Binds one row per product pair and, as an inner class, reads and writes the activity's list,
     * flags and selection state directly.
     */
    internal inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {
        internal val activity = this@ActTwoActivity
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@ActTwoActivity).inflate(R.layout.item_act_two, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return actTwoProductsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            Glide.with(this@ActTwoActivity).load("http://cdn.example/thumbnail/" + actTwoProductsList[position].firstImage).into(holder.ivProduct)
            Glide.with(this@ActTwoActivity).load("http://cdn.example/thumbnail/" + actTwoProductsList[position].secondImage).into(holder.ivProductI)
            holder.tvProductName.text = actTwoProductsList[position].firstProduct
            holder.tvProductNameI.text = actTwoProductsList[position].secondProduct
            // The selected side gets the selected background and white text; the other side, and
            // both sides of an untouched pair, keep the unselected look.
            val isLeftSelected = actTwoProductsList[position].isLeftSelected
            if (isLeftSelected != null && isLeftSelected) {
                holder.layLeft.setBackgroundResource(R.drawable.bg_left_selected)
                holder.tvProductName.setTextColor(getColorFromRes(this@ActTwoActivity, R.color.colorWhite))
            } else {
                holder.layLeft.setBackgroundResource(R.drawable.bg_left_un_selected)
                holder.tvProductName.setTextColor(getColorFromRes(this@ActTwoActivity, R.color.colorBlack))
            }
            if ((isLeftSelected != null && !isLeftSelected)) {
                holder.layRight.setBackgroundResource(R.drawable.bg_right_selected)
                holder.tvProductNameI.setTextColor(getColorFromRes(this@ActTwoActivity, R.color.colorWhite))
            } else {
                holder.layRight.setBackgroundResource(R.drawable.bg_right_un_selected)
                holder.tvProductNameI.setTextColor(getColorFromRes(this@ActTwoActivity, R.color.colorBlack))
            }
            // The listener captures the position at bind time. In hint mode the tap asks for a
            // hint; otherwise it picks the left product, recomputes selectedProducts as every pair
            // with a non-null choice, refreshes the submit state, and rebinds only this row to
            // repaint it.
            holder.layLeft.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    soundOnButtonTap(prefHelper)
                    if (onHintTap) {
                        // A tap while hint mode is active asks for a hint on this pair
                        resetMessageMsg()
                        layPos = position
                        getHint(actTwoProductsList[position].id)
                    } else {
                        resetHint()
                        actTwoProductsList[position].isLeftSelected = true
                        // Rebuilt from the whole list rather than appended, so switching sides on
                        // an already chosen pair does not count it twice.
                        selectedProducts = ArrayList(actTwoProductsList.filter { it.isLeftSelected != null })
                        showSelectedItems()
                        // notifyItemChanged runs onBindViewHolder again for this row, which
                        // applies the new colours.
                        productsAdapter.notifyItemChanged(position)
                    }
                }
            })
            // Mirror of the left listener; setting false marks the right product and replaces any
            // earlier left pick on this row.
            holder.layRight.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    soundOnButtonTap(prefHelper)
                    if (onHintTap) {
                        // A tap while hint mode is active asks for a hint on this pair
                        resetMessageMsg()
                        layPos = position
                        getHint(actTwoProductsList[position].id)
                    } else {
                        resetHint()
                        actTwoProductsList[position].isLeftSelected = false
                        selectedProducts = ArrayList(actTwoProductsList.filter { it.isLeftSelected != null })
                        showSelectedItems()
                        productsAdapter.notifyItemChanged(position)
                    }
                }
            })
        }

        /**
         * Looks up the views of both sides once per inflated row so binding does not search the
         * layout again.
         */
        internal inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layLeft: LinearLayout
            val layRight: LinearLayout
            val ivProduct: AppCompatImageView
            val ivProductI: AppCompatImageView
            val tvProductName: AppCompatTextView
            val tvProductNameI: AppCompatTextView

            init {
                layLeft = itemView.findViewById(R.id.layLeft)
                layRight = itemView.findViewById(R.id.layRight)
                ivProduct = itemView.findViewById(R.id.ivProduct)
                ivProductI = itemView.findViewById(R.id.ivProductI)
                tvProductName = itemView.findViewById(R.id.tvProductName)
                tvProductNameI = itemView.findViewById(R.id.tvProductNameI)
            }
        }
    }
}
