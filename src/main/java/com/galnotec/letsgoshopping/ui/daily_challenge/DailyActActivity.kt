/*
 * Runs one daily challenge round: it loads the challenge's products, lets the player pick products
 * whose prices must add up to a target, and submits the picks for evaluation. Five view models
 * each carry one request (products, hint, mega hint, price reveal, save). setup() registers every
 * observer before getDailyProducts() sends the first request. Each observer hides the progress
 * overlay and then branches on status 1 (success), 2 (session expired) or anything else (toast).
 * The callbacks and the two inner adapters share mutable fields: dailyActProductsList, jaProducts,
 * selectItems, minCorrectProduct, correctProductsList, evaluateMode and gameId. Saving happens in
 * two passes, a check with evaluateMode "1" and then a final submit with "0".
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.app.Dialog
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.google.gson.Gson
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.daily_challenge.DailyHintModel
import com.galnotec.letsgoshopping.models.daily_challenge.DailyMegaHintModel
import com.galnotec.letsgoshopping.models.daily_challenge.DailyProduct
import com.galnotec.letsgoshopping.models.daily_challenge.DailySaveProductsModel
import com.galnotec.letsgoshopping.models.daily_challenge.GetDailyProductsModel
import com.galnotec.letsgoshopping.models.daily_challenge.RevealProductPriceModel
import com.galnotec.letsgoshopping.models.daily_challenge.SaveProductsData
import com.galnotec.letsgoshopping.models.daily_challenge.WinningProductsCombination
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.formatAmount
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.daily_challenge.DailyHintViewModel
import com.galnotec.letsgoshopping.view_models.daily_challenge.DailyMegaHintViewModel
import com.galnotec.letsgoshopping.view_models.daily_challenge.DailySaveProductsViewModel
import com.galnotec.letsgoshopping.view_models.daily_challenge.GetDailyProductsViewModel
import com.galnotec.letsgoshopping.view_models.daily_challenge.RevealProductsPriceViewModel
import kotlinx.android.synthetic.main.activity_daily_act.*
import org.json.JSONArray
import org.json.JSONObject

/**
 * Acts as the click listener for the hint, mega hint and submit buttons. The submit button gets
 * this listener only while enough products are selected (see showSelectedItems).
 */
class DailyActActivity : AppCompatActivity(), View.OnClickListener {

    internal lateinit var prefHelper: PrefHelper
    /**
     * Rows of the main list. Featured products come first, then the rest. Products confirmed as
     * correct after a retry are removed from it. ProductsAdapter reads it by position, so any
     * change needs a notify call.
     */
    internal var dailyActProductsList = ArrayList<DailyProduct>()
    internal lateinit var productsAdapter: ProductsAdapter
    internal lateinit var correctPAdapter: CorrectProductsAdapter
    /**
     * Winning products confirmed across earlier tries. Their ids are appended to every save
     * request, and CorrectProductsAdapter renders this list.
     */
    internal var correctProductsList = ArrayList<WinningProductsCombination>()

    private lateinit var hintModel: DailyHintViewModel
    private lateinit var megaHintModel: DailyMegaHintViewModel
    private lateinit var dailyProducts: GetDailyProductsViewModel
    private lateinit var revealPriceModel: RevealProductsPriceViewModel
    private lateinit var saveProductsModel: DailySaveProductsViewModel
    /**
     * Read as a JSON array of int product ids. Its length gates the mega hint and submit, and it
     * is replaced with an empty array after each retry.
     */
    internal var jaProducts = JSONArray()                    // for store selected products
    /**
     * Switched to "0" when the check pass fully matches or the player chooses to end the game. It
     * goes back to "1" after a retry, so the next submit is a check again.
     */
    private var evaluateMode = "1"                  // for api 1 or 0 evaluation
    /**
     * Set by the hint button to block repeat taps while the pick-a-product message is up. getHint
     * clears it again.
     */
    internal var onHintTap = false
    /**
     * onBindViewHolder shakes the selected row whose position equals this value, then resets it to
     * -1, so the shake plays once per selection.
     */
    var prevPos = -1                                // for selected animation
    /**
     * Mirrors the visibility of the progress overlay, kept in step by showProgress and
     * hideProgress.
     */
    private var isProgressShow = false
    /**
     * Stays -1 until the products response arrives. The hint, mega hint, reveal and save bodies
     * all send it.
     */
    internal var gameId = -1
    /**
     * The reveal-price observer writes the price into dailyActProductsList at this index. It must
     * point at the tapped product before that response arrives, because an index of -1 is out of
     * range.
     */
    var productPosition = -1
    var isHintUsed = false
    /**
     * Compared against minCorrectProduct in showSelectedItems to enable or disable submit.
     */
    var selectItems = 0                     // number of selected items
    /**
     * Starts as count_of_correct_products from the server. Each retry lowers it by the number of
     * products newly confirmed as correct.
     */
    var minCorrectProduct = 0

    /**
     * prefHelper has to exist before setup(), which reads the stored points straight away.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_act)
        prefHelper = PrefHelper(this@DailyActActivity)
        setup()
    }

    private fun setup() {
        // Starts every round with no confirmed products.
        correctProductsList = ArrayList<WinningProductsCombination>()
        // A 1 ms slide-out moves both panels off screen at once, so their later SlideInDown enters
        // from above.
        YoYo.with(Techniques.SlideOutUp).duration(1).playOn(findViewById(R.id.layHintTop))
        YoYo.with(Techniques.SlideOutUp).duration(1).playOn(findViewById(R.id.layMessage))
        // Coins are shown only when a points value is stored.
        prefHelper.getInt("pref_points")?.let {
            tvCoins.text = formatAmount(it)
        }

        tvChallengeName.text = intent?.getStringExtra("challengeTitle")

        tvHint.setOnClickListener(this)
        tvMegaHint.setOnClickListener(this)

        rView.layoutManager = LinearLayoutManager(this@DailyActActivity)
        rCorrectView.layoutManager = LinearLayoutManager(this@DailyActActivity)

        // The view model fields are lateinit and are assigned inside these observer methods. They
        // must therefore run before any request is sent, and before getDailyProducts() below.
        observerProductsResponse()
        observerHintResponse()
        observerMegaHintResponse()
        observerRevealPriceResponse()
        observerSaveProductsResponse()
        implementSwipeListener()

        getDailyProducts()
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    // dismiss the hint panel when the touch is released
    private fun implementSwipeListener() {
        // Returning true on ACTION_UP consumes the release. Down and move events return false and
        // pass through.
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


    // reveal the price of a product
    fun getPriceOfProduct(productId: Int) {
        // With no connection nothing is sent and no progress is shown. The result arrives in
        // observerRevealPriceResponse.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        revealPriceModel.callRevealProductPriceMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addRevealPriceData(productId)
        )
    }

    /**
     * Builds the request body as country id, the given product id and the current gameId, e.g.
     * product 12 gives {"country_id":…,"product_id":12,"game_id":…}.
     */
    private fun addRevealPriceData(productId: Int): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", COUNTRY_ID)
        joRequest.put("product_id", productId)
        joRequest.put("game_id", gameId)
        return joRequest.toString()
    }

    /**
     * Applies a paid price reveal: it updates the coin balance, then fills in the price of the
     * product at productPosition.
     */
    private fun observerRevealPriceResponse() {
        revealPriceModel =
            ViewModelProvider(this).get(RevealProductsPriceViewModel::class.java)
        val model: LiveData<RevealProductPriceModel>? = revealPriceModel.revealPriceModel
        model?.observe(this, object : Observer<RevealProductPriceModel> {
            override fun onChanged(sModel: RevealProductPriceModel?) {
                hideProgress()
                sModel?.let {
                    when (sModel.status) {
                        1 -> {      // coins used
                            // The balance from the server is stored and then read back, so the
                            // label and the preferences always agree.
                            prefHelper.put("pref_points", it.data.balance_coins)
                            prefHelper.getInt("pref_points")?.let { points ->
                                tvCoins.text = formatAmount(points)
                            }
                            // Once productPrice is non-empty, onBindViewHolder shows the currency
                            // sign and the price instead of the open-price label.
                            dailyActProductsList[productPosition].productPrice =
                                formatAmount(sModel.data.hint.price)
                            productsAdapter.notifyDataSetChanged()
                        }
                        2 -> alertSessionExpire(this@DailyActActivity)      // session expired
                        else -> showToast(this@DailyActActivity, sModel.message)     // other error
                    }
                }
            }
        })
    }

    // get mega hint for act----------------------------->
    private fun getMegaHintForAct() {
        // Sends every currently selected id at once. onClick only reaches this after checking that
        // at least one product is selected.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        megaHintModel.callDailyMegaHintMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addMegaHintData()
        )
    }

    /**
     * Puts the whole jaProducts array under "products", together with the country and game ids.
     */
    private fun addMegaHintData(): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", COUNTRY_ID)
        joRequest.put("products", jaProducts)
        joRequest.put("game_id", gameId)
        return joRequest.toString()
    }

    /**
     * On success, the server message becomes the hint text and the top panel slides in.
     */
    private fun observerMegaHintResponse() {
        megaHintModel =
            ViewModelProvider(this).get(DailyMegaHintViewModel::class.java)
        val model: LiveData<DailyMegaHintModel>? = megaHintModel.dailyMegaHintModel
        model?.observe(this, object : Observer<DailyMegaHintModel> {
            override fun onChanged(sModel: DailyMegaHintModel?) {
                hideProgress()
                sModel?.let {
                    when (sModel.status) {
                        1 -> {
                            checkHintAvailability()
                            tvHintTitle.text = getString(R.string.mega_hint)
                            tvHintDesc.text = sModel.message
                            showMegaHint()
                        }
                        2 -> alertSessionExpire(this@DailyActActivity)      // session expired
                        else -> showToast(this@DailyActActivity, sModel.message)     // other error
                    }
                }
            }
        })
    }

    /**
     * Sets isHintUsed so that a touch on the panel can also dismiss it through resetHint.
     */
    private fun showMegaHint() {
        isHintUsed = true

        YoYo.with(Techniques.SlideInDown).duration(500).playOn(layHintTop)
        resetMegaHint()
    }

    /**
     * Hides the panel on the main thread after 2500 ms, unless a touch dismissed it earlier.
     */
    private fun resetMegaHint() {
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            isHintUsed = true
            YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layHintTop)
        }, 2500)
    }

    // get daily act products ----------------------------------------------->
    private fun getDailyProducts() {
        // Fetches the round's products. The result is handled in observerProductsResponse.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        dailyProducts.callDailyProductsMethod(
            "Bearer " + prefHelper.getString("pref_auth_token"),
            addFetchProductsData()
        )
    }

    /**
     * The products request carries only the country id. The game id comes back in the response.
     */
    private fun addFetchProductsData(): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", COUNTRY_ID)
        return joRequest.toString()
    }

    /**
     * Builds the product list from the response and the intent extras, sets the target texts and
     * attaches the main adapter.
     */
    private fun observerProductsResponse() {
        dailyProducts =
            ViewModelProvider(this).get(GetDailyProductsViewModel::class.java)
        val model: LiveData<GetDailyProductsModel>? = dailyProducts.productsModel
        model?.observe(this, object : Observer<GetDailyProductsModel> {
            override fun onChanged(sModel: GetDailyProductsModel?) {
                hideProgress()
                sModel?.let {
                    when (sModel.status) {
                        1 -> {
                            // Saved here so that every later request in this round can send it.
                            gameId = sModel.data.game_id

                            // The featuredProducts extra is a JSON array. Only its entries whose
                            // id also appears in the server's featured_products are added, using
                            // the extra's fields. For example, extra ids 3 and 7 with server ids 7
                            // and 9 add only product 7.
                            val featuredAr = JSONArray(intent?.getStringExtra("featuredProducts"))

                            for (i in 0 until featuredAr.length()) {
                                val objs = DailyProduct()
                                val featuredObj = featuredAr.getJSONObject(i)

                                // objs is added once per matching server entry, so a repeated id
                                // in featured_products would add the same object twice.
                                sModel.data.featured_products.forEach {
                                    if (it.id == featuredObj.getInt("id")) {
                                        objs.id = featuredObj.getInt("id")
                                        objs.thumbnail = featuredObj.getString("thumbnail")
                                        objs.name = featuredObj.getString("name")
                                        objs.productPrice = featuredObj.getString("productPrice")
                                        objs.isFeaturedProduct = true
                                        objs.isSelected = false
                                        dailyActProductsList.add(objs)
                                    }
                                }
                            }

                            // remaining products of the challenge ---------------------------->
                            sModel.data.products.forEach {
                                dailyActProductsList.add(it)
                            }
                            tvTarget.text = getString(R.string.target) + " " + formatAmount(sModel.data.target)
                            minCorrectProduct = sModel.data.count_of_correct_products

                            tvDescription.text =
                                "Select the ${sModel.data.count_of_correct_products} correct products with total price of " +
                                        "Rs ${formatAmount(sModel.data.target)} from the ${sModel.data.total_products} below"
                            // The layout animation is set before the adapter is attached, so the
                            // rows animate in on the first layout.
                            val controller = AnimationUtils.loadLayoutAnimation(
                                this@DailyActActivity,
                                R.anim.layout_values_anim
                            )
                            rView.layoutAnimation = controller
                            // productsAdapter is first created here. The retry path and the reveal
                            // observer depend on it, so they need a successful products response
                            // first.
                            productsAdapter = ProductsAdapter()
                            rView.adapter = productsAdapter
                            // With selectItems at 0, this tints submit and leaves it without a
                            // listener, unless minCorrectProduct is 0.
                            showSelectedItems()
                        }
                        2 -> alertSessionExpire(this@DailyActActivity)      // session expired
                        else -> showToast(this@DailyActActivity, sModel.message)     // other error
                    }
                }
            }
        })
    }

    private fun addSaveProductsData(): String {
        // add the already confirmed correct products to a copy of the selection
        val products = JSONArray(jaProducts.toString())
        // Example: with jaProducts [5, 9] and confirmed product id 2, "products" is sent as [5, 9,
        // 2]. The copy leaves jaProducts itself unchanged.
        for (i in correctProductsList) {
            products.put(i.id)
        }
        val joRequest = JSONObject()
        joRequest.put("country_id", COUNTRY_ID)
        joRequest.put("game_id", gameId)
        joRequest.put("evaluate_mode", evaluateMode)
        joRequest.put("products", products)
        return joRequest.toString()
    }

    /**
     * Paired with the onHintTap flag. resetProductMsg slides this message back out only while that
     * flag is set.
     */
    private fun showSelectProductMsg() {
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(layMessage)
    }

    // save selected products ------------------------------------------->
    private fun saveSelectedProducts() {
        // Whatever evaluateMode currently holds is what the server receives.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        saveProductsModel.callDailySaveProductsMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addSaveProductsData()
        )
    }

    /**
     * Handles both save passes. With "1" it checks the selection, and with "0" it ends the round
     * and moves to the congrats screen.
     */
    private fun observerSaveProductsResponse() {
        saveProductsModel =
            ViewModelProvider(this).get(DailySaveProductsViewModel::class.java)
        val model: LiveData<DailySaveProductsModel>? = saveProductsModel.dailyProductsModel
        model?.observe(this, object : Observer<DailySaveProductsModel> {
            override fun onChanged(sModel: DailySaveProductsModel?) {
                hideProgress()
                sModel?.let {
                    when (sModel.status) {
                        1 -> {
                            // Final pass: a full match shows the success dialog first. Anything
                            // else goes straight to the congrats screen with isSorryAct set.
                            if (evaluateMode == "0") {
                                if (sModel.data.all_matched == "yes") {
                                    showSelectedItemsDialog(sModel)
                                } else {
                                    val bundle = Bundle()
                                    bundle.putString(
                                        "challengeTitle",
                                        intent.getStringExtra("challengeTitle")
                                    )
                                    bundle.putBoolean("isSorryAct", true)
                                    // The whole response and its earnings are passed on as JSON
                                    // strings, for the next screen to parse.
                                    bundle.putString("productsData", Gson().toJson(sModel.data))
                                    bundle.putString("title", sModel.data.instruction_title)
                                    bundle.putString(
                                        "description",
                                        sModel.data.instruction_description
                                    )
                                    bundle.putString(
                                        "winnersList",
                                        Gson().toJson(sModel.data.earnings)
                                    )
                                    openNewPage(this@DailyActActivity, DailyCongratsActivity(), bundle)
                                    // Closing this screen means the round cannot be re-entered
                                    // from the next one.
                                    finish()
                                }
                            } else {
                                // Check pass: a full match flips to final mode and resends the
                                // same selection without asking the player. Otherwise the player
                                // chooses between retrying and ending.
                                if (sModel.data.all_matched == "yes") {
                                    evaluateMode = "0"
                                    saveSelectedProducts()
                                } else {
                                    alertIncorrectSelectTwo(sModel.data)
                                }
                            }
                        }
                        2 -> alertSessionExpire(this@DailyActActivity)
                        else -> showToast(this@DailyActActivity, sModel.message)
                    }
                }
            }
        })
    }

    /**
     * Full-screen, non-cancelable dialog, so the player must choose one of its two buttons.
     */
    private fun alertIncorrectSelectTwo(productsData: SaveProductsData) {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        dialog.setCancelable(false)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.layout_daily_incorrect_selection_i)

        // for center
        val window = dialog.window
        // Centres the window and stretches it to the whole screen.
        val wlp: WindowManager.LayoutParams = window!!.attributes
        wlp.gravity = Gravity.CENTER
        window.attributes = wlp
        dialog.window!!.setLayout(
            RelativeLayout.LayoutParams.MATCH_PARENT,
            RelativeLayout.LayoutParams.MATCH_PARENT
        )

        // try again
        dialog.findViewById<AppCompatTextView>(R.id.tvTryAgain).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Hands over the winning combination from the check response, so the correct picks
                // can be moved out of the list.
                onTryAgainBtnTap(productsData.winning_products_combination)
                dialog.cancel()
            }
        })

        // Api 0 for end the game --->
        dialog.findViewById<AppCompatTextView>(R.id.tvEndGame).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Ends the game by sending the current selection as the final pass.
                evaluateMode = "0"
                saveSelectedProducts()
                dialog.cancel()
            }
        })

        dialog.show()
    }

    /**
     * Moves the products that are both selected and in the winning combination from the main list
     * into the confirmed list. It then lowers the required count and clears the selection for
     * another try.
     */
    private fun onTryAgainBtnTap(winningProductsCombination: ArrayList<WinningProductsCombination>) {
            // If an earlier retry already confirmed the whole combination, nothing new can move,
            // so only the selection is cleared. The adapter check keeps a first try, where the
            // list is still empty, from taking this path.
            if (::correctPAdapter.isInitialized && correctProductsList.containsAll(winningProductsCombination)) {
                dailyActProductsList.forEach {
                    it.isSelected = false
                }
                jaProducts = JSONArray()
                selectItems = 0
                showSelectedItems()
                productsAdapter.notifyDataSetChanged()
                layScroll.scrollTo(0, 0)

                return
            }

            // Kept so that only products confirmed in this call reduce minCorrectProduct below.
            val confirmedBefore = correctProductsList.size
            // A product counts when its id is in jaProducts and it is not yet confirmed. For
            // example, combination ids 4, 8 and 11 with selection [4, 6] confirm only 4.
            for (i in 0 until winningProductsCombination.size) {
                val productId = winningProductsCombination[i].id
                if ((0 until jaProducts.length()).any { jaProducts.getInt(it) == productId } && !correctProductsList.contains(
                        winningProductsCombination[i]
                    )
                ) {
                    correctProductsList.add(winningProductsCombination[i])
                }
            }

            // Each confirmed product is removed from the main list by id, first match only. The
            // break stops iteration right after the removal, so the iterator never advances over
            // the changed list.
            for (i in correctProductsList) {
                for (j in dailyActProductsList) {
                    if (i.id == j.id) {
                        dailyActProductsList.remove(j)
                        break
                    }
                }
            }

            // Clears the selection flags on the remaining rows.
            dailyActProductsList.forEach {
                it.isSelected = false
            }

        // The confirmed-products adapter is created lazily on the first retry and only notified
        // after that.
        if (!::correctPAdapter.isInitialized) {
            correctPAdapter = CorrectProductsAdapter()
            rCorrectView.adapter = correctPAdapter
        } else {
            correctPAdapter.notifyDataSetChanged()
        }

        // The confirmed section is shown once anything is confirmed. Nothing here hides it again.
        if (!correctProductsList.isEmpty()) {
            rCorrectView.visibility = View.VISIBLE
            tvCorrectSelections.visibility = View.VISIBLE
        }
            // Example: a required count of 3 with 0 confirmed before and 1 now becomes 2, and the
            // label reads "Select 2 …".
            minCorrectProduct -= correctProductsList.size - confirmedBefore
            tvSelectProducts.text = getString(R.string.select) + " " + minCorrectProduct + " " + getString(R.string.select_correct_product_i)
            tvSelectProducts.visibility = View.VISIBLE
            // Resets the selection and returns to check mode, so the next submit is evaluated
            // again before the round ends.
            jaProducts = JSONArray()
            selectItems = 0
            evaluateMode = "1"
            showSelectedItems()
            productsAdapter.notifyDataSetChanged()
            layScroll.scrollTo(0, 0)
    }

    /**
     * Single-button success dialog. OK opens the congrats screen with the same bundle keys as the
     * failure path, minus isSorryAct.
     */
    private fun showSelectedItemsDialog(sModel: DailySaveProductsModel) {
        val dialog = Dialog(this@DailyActActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val dialogWindow: Window? = dialog.window
        dialogWindow?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog)

        dialog.findViewById<AppCompatTextView>(R.id.tvTitle).text =
            getString(R.string.products_selected)
        // The server's correct_products value is appended to the localized message.
        dialog.findViewById<AppCompatTextView>(R.id.tvMsg).text =
            getString(R.string.daily_select_products_successfully) + " " + sModel.data.correct_products

        val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
        tvCancel.text = resources.getString(android.R.string.cancel)
        // The cancel button is hidden, so OK is the only way out.
        tvCancel.visibility = View.GONE

        val tvConfirm = dialog.findViewById<AppCompatTextView>(R.id.tvConfirm)
        tvConfirm.text = resources.getString(android.R.string.ok)

        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dialog.cancel()
                val bundle = Bundle()
                bundle.putString(
                    "productsData",
                        Gson().toJson(sModel.data)
                )
                bundle.putString("challengeTitle", intent.getStringExtra("challengeTitle"))
                bundle.putString("title", sModel.data.instruction_title)
                bundle.putString("description", sModel.data.instruction_description)
                bundle.putString("winnersList", Gson().toJson(sModel.data.earnings))
                openNewPage(this@DailyActActivity, DailyCongratsActivity(), bundle)
                finish()
            }
        })

        dialog.show()
    }


    // get hint for a product
    fun getHint(prdId: Int) {
        onHintTap = false

        onHintTap(prdId)
    }

    /**
     * Shares its name with the onHintTap field. The call in getHint resolves to this function
     * because it passes an argument.
     */
    private fun onHintTap(prdId: Int) {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        hintModel.callDailyHintMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addHintData(prdId)
        )
    }

    /**
     * Body: country id, the chosen product id and gameId.
     */
    private fun addHintData(prdId: Int): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", COUNTRY_ID)
        joRequest.put("product_id", prdId)
        joRequest.put("game_id", gameId)
        return joRequest.toString()
    }

    /**
     * A paid hint says whether one product belongs to the winning combination. Any non-zero
     * in_combination counts as part of it.
     */
    private fun observerHintResponse() {
        hintModel =
            ViewModelProvider(this).get(DailyHintViewModel::class.java)
        val model: LiveData<DailyHintModel>? = hintModel.dailyHintModel
        model?.observe(this, object : Observer<DailyHintModel> {
            override fun onChanged(sModel: DailyHintModel?) {
                hideProgress()
                sModel?.let {
                    when (sModel.status) {
                        1 -> {      // coins used
                            checkHintAvailability()
                            // The balance from the server is stored first and then read back for
                            // the label.
                            prefHelper.put("pref_points", it.data.balance_coins)
                            prefHelper.getInt("pref_points")?.let { points ->
                                tvCoins.text = formatAmount(points)
                            }

                            if (sModel.data.in_combination != 0) {
                                tvHintTitle.text = getString(R.string.hint)
                                tvHintDesc.text = getString(R.string.part_of_winning)
                            } else {
                                tvHintTitle.text = getString(R.string.hint)
                                tvHintDesc.text = getString(R.string.not_part_of_winning)
                            }
                            showHint()
                        }
                        2 -> alertSessionExpire(this@DailyActActivity)      // session expired
                        else -> showToast(this@DailyActActivity, sModel.message)     // other error
                    }
                }
            }
        })
    }

    /**
     * The panel slides in for 500 ms and slides out after 2500 ms. A touch can dismiss it sooner
     * through resetHint.
     */
    private fun showHint() {
        isHintUsed = true
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(layHintTop)
        val handler = Handler(Looper.getMainLooper())
        handler.postDelayed({
            YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layHintTop)
        }, 2500)
    }

    /**
     * Guarded by isHintUsed, so the slide-out runs only once per shown hint.
     */
    fun resetHint() {
        if (isHintUsed) {
            isHintUsed = false
            YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layHintTop)
        }
    }

    /**
     * Hides the pick-a-product message only while hint mode is active.
     */
    fun resetProductMsg() {
        if (onHintTap) {
            YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layMessage)
        }
    }

    private fun checkHintAvailability() {
    }

    /**
     * Updates the selected-count badge and the submit state. For example, with a required count of
     * 3, 2 selected leaves submit tinted and without a listener, and 3 removes the tint and
     * attaches this activity as its listener.
     */
    fun showSelectedItems() {
        if (selectItems > 0) {
            if (tvSelectedItems.visibility == View.GONE)
                tvSelectedItems.visibility = View.VISIBLE
            tvSelectedItems.text = selectItems.toString()
        } else {
            if (tvSelectedItems.visibility == View.VISIBLE)
                tvSelectedItems.visibility = View.GONE
        }

        if (selectItems >= minCorrectProduct) {
            tvSubmit.background.colorFilter = null
            tvSubmit.setOnClickListener(this)
        } else {
            tvSubmit.setOnClickListener(null)
            tvSubmit.background.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.colorWhiteLight, null),
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    private fun closeActivity() {
        if (!isProgressShow) {
            finish()
        }
    }

    // back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    /**
     * Dispatches the three button taps registered in setup and showSelectedItems.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            // The first tap enters hint mode and shows the message. Further taps do nothing until
            // getHint clears the flag.
            R.id.tvHint -> {
                if (onHintTap)
                    return
                onHintTap = true
                showSelectProductMsg()
            }
            R.id.tvMegaHint -> {
                if (jaProducts.length() == 0) {
                    showToast(this, getString(R.string.select_at_least_one_product))
                    return
                }

                getMegaHintForAct()
            }
            R.id.tvSubmit -> {
                // Below the required count, the player is offered only a return home. Otherwise
                // the selection is sent using the current evaluateMode.
                if (jaProducts.length() < minCorrectProduct)
                    goToHomeAlert()
                else
                    saveSelectedProducts()
            }
        }
    }

    /**
     * Non-cancelable dialog whose only button, OK, leaves for the home page.
     */
    private fun goToHomeAlert() {
        val dialog = Dialog(this@DailyActActivity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        val dialogWindow: Window? = dialog.window
        dialogWindow?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog)

        val tvTitle = dialog.findViewById<AppCompatTextView>(R.id.tvTitle)
        tvTitle.text = getString(R.string.products_selected)

        val tvMsg = dialog.findViewById<AppCompatTextView>(R.id.tvMsg)
        // The required count is shown in brackets, e.g. "(3)".
        tvMsg.text =
            getString(R.string.products_selected_desc_i) + "(${minCorrectProduct})" + ". " + getString(
                R.string.please_try_again
            )

        val tvCancel = dialog.findViewById<AppCompatTextView>(R.id.tvCancel)
        tvCancel.text = resources.getString(android.R.string.cancel)
        tvCancel.visibility = View.GONE

        val tvConfirm = dialog.findViewById<AppCompatTextView>(R.id.tvConfirm)
        tvConfirm.text = resources.getString(android.R.string.ok)

        tvConfirm.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openHomePage(this@DailyActActivity)
                dialog.cancel()
            }
        })

        dialog.show()
    }

    /**
     * Plays one 700 ms shake on a row, triggered from onBindViewHolder for a newly selected
     * product.
     */
    private fun startAnimation(
        layMain: RelativeLayout
    ) {
        YoYo.with(Techniques.Shake).duration(700).repeat(0).playOn(layMain)
    }

    /**
     * Renders dailyActProductsList straight from the activity field. Selection and price reveal
     * are driven by click listeners that receive the adapter and the row position.
     */
    inner class ProductsAdapter : RecyclerView.Adapter<ProductsAdapter.ViewHolder>() {
        internal val activity = this@DailyActActivity
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@DailyActActivity)
                    .inflate(R.layout.item_daily_act, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return dailyActProductsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvProductName.text = dailyActProductsList[position].name

            // Featured products are told apart from the rest only by name colour.
            if (dailyActProductsList[position].isFeaturedProduct) {
                holder.tvProductName.setTextColor(getColorFromRes(this@DailyActActivity,R.color.colorYellow))
            } else {
                holder.tvProductName.setTextColor(getColorFromRes(this@DailyActActivity,R.color.colorBlueLight))
            }

            // An empty price shows the open-price label. A revealed price shows the currency sign
            // and the amount.
            if (dailyActProductsList[position].productPrice.isEmpty()) {
                holder.tvOpenPrice.text = getString(R.string.open_price)
            } else {
                holder.tvOpenPrice.text =
                    "${getString(R.string.currency_sign)}${dailyActProductsList[position].productPrice} "
            }

            if (dailyActProductsList[position].isSelected) {
                holder.ivSelect.setImageResource(R.drawable.product_select)

                // for animation product--------------------------------------------------->
                if (prevPos == position) {
                    startAnimation(holder.layMain)
                    prevPos = -1
                }
            } else {
                holder.ivSelect.setImageResource(R.drawable.product_un_select)

            }

            // New listeners are attached on every bind, each holding the position at bind time.
            holder.layMain.setOnClickListener(DailyActProductClickListener(this, position))

            // for get price of product------------------------->
            holder.tvOpenPrice.setOnClickListener(DailyActOpenPriceClickListener(this, position))

            // load image using Glide
            if (dailyActProductsList[position].thumbnail.length > 0) {
                Glide.with(this@DailyActActivity).load("http://images.example/thumbnail/" + dailyActProductsList[position].thumbnail)
                    .into(holder.ivProduct)
            }
        }

        /**
         * Looks up the row's views once per holder rather than on every bind.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            val tvOpenPrice: AppCompatTextView = itemView.findViewById(R.id.tvOpenPrice)
            val ivProduct: AppCompatImageView = itemView.findViewById(R.id.ivProduct)
            val ivSelect: AppCompatImageView = itemView.findViewById(R.id.ivSelect)
            val layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
        }
    }

    /**
     * Renders correctProductsList with the same row layout, always showing the selected icon and
     * the server price. No click listeners are attached, so confirmed rows cannot be changed.
     */
    inner class CorrectProductsAdapter : RecyclerView.Adapter<CorrectProductsAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@DailyActActivity)
                    .inflate(R.layout.item_daily_act, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return correctProductsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvProductName.text = correctProductsList[position].name
            holder.tvOpenPrice.text =
                "${getString(R.string.currency_sign)}${formatAmount(correctProductsList[position].price)} "

            holder.ivSelect.setImageResource(R.drawable.product_select)

            // load image using Glide
            if (correctProductsList[position].thumbnail.length > 0) {
                Glide.with(this@DailyActActivity)
                    .load("http://images.example/thumbnail/" + correctProductsList[position].thumbnail)
                    .into(holder.ivProduct)
            }
        }

        /**
         * Same view lookups as the main list's holder.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            val tvOpenPrice: AppCompatTextView = itemView.findViewById(R.id.tvOpenPrice)
            val ivProduct: AppCompatImageView = itemView.findViewById(R.id.ivProduct)
            val ivSelect: AppCompatImageView = itemView.findViewById(R.id.ivSelect)
            val layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
        }
    }

}
