/*
 * Runs a timed round in which products cycle through three slots and tapping a slot moves that
 * product into a basket. It loads the products for the intent's country and value, loads each
 * thumbnail, then runs a countdown and a wheel thread. In hint mode a slot tap asks about that
 * product; hints, mega hints and extra time each call a view model and add time to the countdown.
 * When time runs out or the basket is submitted, the basket goes to SelectedItemsActivity, and its
 * OK result restarts the countdown with returned time.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.app.Dialog
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.ActThreeProductsModel
import com.galnotec.letsgoshopping.models.ExtraTimeModel
import com.galnotec.letsgoshopping.models.HintModel
import com.galnotec.letsgoshopping.models.MegaHintModel
import com.galnotec.letsgoshopping.slot_machine.Wheel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.imagesList
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openHomePage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ActThreeProductsViewModel
import com.galnotec.letsgoshopping.view_models.ExtraTimeViewModel
import com.galnotec.letsgoshopping.view_models.HintViewModel
import com.galnotec.letsgoshopping.view_models.MegaHintViewModel

import java.text.DecimalFormat

import kotlinx.android.synthetic.main.activity_act_three.*

import org.json.JSONArray
import org.json.JSONObject

class ActThreeActivity : AppCompatActivity(), View.OnClickListener {

    private lateinit var actThreeProductsModel: ActThreeProductsViewModel
    private lateinit var hintModel: HintViewModel
    private lateinit var megaHintModel: MegaHintViewModel
    private lateinit var timeModel: ExtraTimeViewModel

    internal lateinit var prefHelper: PrefHelper
    /**
     * Groups thousands, e.g. 1234567 shows as 1,234,567.
     */
    private val currentFormatter = DecimalFormat("#,###,###")
    /**
     * Base address for images, read from a system property with a fixed fallback; each product's
     * thumbnail path is appended to it.
     */
    private val thumbnailUrl = System.getProperty("letsgoshopping.thumbnailUrl", "http://cdn.storefront.example/thumbnail/")!!
    /**
     * Milliseconds left; onTick keeps it current, so cancelling and restarting the timer resumes
     * from what remains plus any bonus.
     */
    private var timerValue: Long = 0
    /**
     * Remaining uses as reported by the server; at 0, checkHintAvailability disables the matching
     * button.
     */
    private var hintCount = 0
    private var extraTimeCount = 0
    private var megaHintCount = 0
    private var cTimer: CountDownTimer? = null
    /**
     * The running wheel, or null while stopped; startWheel keeps at most one alive.
     */
    private var wheel: Wheel? = null
    /**
     * True after the hint button is tapped: the next slot tap asks for a hint on that product
     * instead of picking it.
     */
    private var onHintTap = false
    /**
     * Request code that onActivityResult matches for the basket screen.
     */
    private var reqCodeSelectedItems = 12

    /*Products in the wheel, in the order of imagesList*/
    internal var actThreeProductsList = ArrayList<ActThreeProductsModel.Product>()
    /**
     * Positions in actThreeProductsList shown by the three slots, -1 for none; onSlotTap shifts
     * them when a product is removed.
     */
    internal var currentOneIndex = -1
    internal var currentTwoIndex = -1
    internal var currentThreeIndex = -1

    /*Products in the basket*/
    internal var selectedProductsList = ArrayList<ActThreeProductsModel.Product>()
    /**
     * Shows selectedProductsList and must be notified whenever that list changes.
     */
    internal lateinit var productsAdapter: SelectedProductsAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_act_three)
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        // A 1 ms slide-out hides the hint and message panels at once, so they can later slide in.
        YoYo.with(Techniques.SlideOutUp).duration(1).playOn(layHintTop)
        YoYo.with(Techniques.SlideOutUp).duration(1).playOn(layMessage)

        // A missing extra shows as -1.
        tvAmount.text = "Session Wallet: " + currentFormatter.format(intent.getIntExtra("sessionWallet", -1))

        tvHint.setOnClickListener(this)
        tvExtraTime.setOnClickListener(this)
        tvMegaHint.setOnClickListener(this)
        ivSlideOne.setOnClickListener(this)
        ivSlideTwo.setOnClickListener(this)
        ivSlideThree.setOnClickListener(this)

        // imagesList is shared; it is emptied so its indexes line up with actThreeProductsList,
        // which also starts empty.
        imagesList.clear()
        productsAdapter = SelectedProductsAdapter()
        rView.adapter = productsAdapter

        // These methods also create the view models, so they must run before getActThreeProducts
        // uses actThreeProductsModel.
        observerActThreeProductsResponse()
        observerHintResponse()
        observerExtraTimeResponse()
        observerMegaHintResponse()
        showSelectedItems()
        getActThreeProducts()
    }

    private fun showProgress() {
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        layProgress.visibility = View.GONE
    }

    /**
     * Shows the count and enables submit only while the basket holds something; an empty basket
     * greys the button and drops its listener.
     */
    internal fun showSelectedItems() {
        if (selectedProductsList.size > 0) {
            tvSelectedItems.visibility = View.VISIBLE
            tvSelectedItems.text = selectedProductsList.size.toString()
            tvSubmit.background.colorFilter = null
            tvSubmit.setOnClickListener(this)
        } else {
            tvSelectedItems.visibility = View.GONE
            tvSubmit.setOnClickListener(null)
            tvSubmit.background.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.colorWhiteLight, null), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    //Wheel

    private fun addProductInWheel(product: ActThreeProductsModel.Product) {
        // The product joins the list just before AddImageTarget adds its bitmap, so both lists keep one order
        Glide.with(this).asBitmap().load(thumbnailUrl + product.thumbnail)
            .listener(object : RequestListener<Bitmap> {
                // Returning false lets Glide continue as usual; a product whose thumbnail fails is
                // never added to the wheel.
                override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean): Boolean = false

                override fun onResourceReady(resource: Bitmap?, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                    actThreeProductsList.add(product)
                    // The first thumbnail to arrive starts the wheel, provided the countdown has
                    // time left.
                    startWheel()
                    return false
                }
            }).into(AddImageTarget())
    }

    /**
     * Puts the basket product at this position back into the wheel once its thumbnail loads;
     * selectedProductsList is not changed here.
     */
    internal fun addDeleteDataInList(position: Int) {
        addProductInWheel(selectedProductsList[position])
    }

    private fun startWheel() {
        // Starts only when none is running, time remains and something can be shown; after the
        // round ends timerValue is 0, so late thumbnails do not restart it.
        if (wheel == null && timerValue > 0 && actThreeProductsList.isNotEmpty()) {
            wheel = Wheel(ActThreeWheelListener(this), 1000, 0)
            wheel!!.start()
        }
    }

    private fun stopWheel() {
        // Signals the wheel to stop, interrupts it and waits on join before the reference is
        // cleared, so startWheel can create a fresh one.
        wheel?.let {
            it.stopWheel()
            it.interrupt()
            it.join()
        }
        wheel = null
    }

    /**
     * Keeps a slot pointing at the same product after a removal, e.g. removing index 2 turns 4
     * into 3, 2 into -1 and leaves 1.
     */
    private fun shiftIndex(index: Int, removed: Int): Int = if (index == removed) -1 else if (index > removed) index - 1 else index

    private fun onSlotTap(index: Int) {
        // A slot that shows nothing is ignored.
        if (index == -1)
            return
        val product = actThreeProductsList[index]

        // In hint mode the tap spends a hint on the product and leaves both lists and the wheel
        // untouched.
        if (onHintTap) {
            resetMessageMsg()
            getHint(product.id)
            return
        }

        // The wheel stops before the lists shrink; the frames it already posted run first
        stopWheel()
        Handler(Looper.getMainLooper()).post {
            // Looked up again because the list may change before the post runs; -1 means the
            // product already left, e.g. after a second fast tap, so nothing is removed.
            val removed = actThreeProductsList.indexOf(product)
            if (removed != -1) {
                // Both lists drop the same index, so bitmaps and products stay paired.
                imagesList.removeAt(removed)
                actThreeProductsList.removeAt(removed)
                selectedProductsList.add(product)
                currentOneIndex = shiftIndex(currentOneIndex, removed)
                currentTwoIndex = shiftIndex(currentTwoIndex, removed)
                currentThreeIndex = shiftIndex(currentThreeIndex, removed)
                showSelectedItems()
                productsAdapter.notifyDataSetChanged()
            }
            // The wheel restarts whether or not anything was removed.
            startWheel()
        }
    }

    //Products

    private fun getActThreeProducts() {
        // Without a connection only the alert shows and no request is sent; the other requests
        // below follow the same pattern.
        if (!isInternetAvailable(this)) {
            alertInternet()
            return
        }
        showProgress()
        // A stored auth token is required; a missing one throws through the non-null assertion.
        actThreeProductsModel.callProductsMethod(
            "Bearer " + prefHelper.getString("pref_auth_token")!!,
            addActThreeProductsData()
        )
    }

    private fun addActThreeProductsData(): String {
        val joRequest = JSONObject()
        // Missing intent extras are sent as -1.
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("total_value", intent.getIntExtra("valueId", -1))
        return joRequest.toString()
    }

    private fun observerActThreeProductsResponse() {
        actThreeProductsModel = ViewModelProvider(this).get(ActThreeProductsViewModel::class.java)
        // Progress hides on every reply and a null model does nothing more; status 1 starts the
        // round, 2 means the session expired, anything else shows the server message.
        actThreeProductsModel.actThreeProductsModel?.observe(this, Observer<ActThreeProductsModel?> { model ->
            hideProgress()
            if (model != null) {
                if (model.status == 1) {
                    hintCount = model.data!!.remainingHintCount
                    extraTimeCount = model.data!!.remainingExtraTimeCount
                    megaHintCount = model.data!!.remainingMegaHintCount
                    // Seconds to milliseconds, e.g. 60 becomes 60000; set before products are
                    // added so their thumbnails can start the wheel.
                    timerValue = (model.data!!.act3_time.toInt() * 1000).toLong()
                    checkHintAvailability()
                    for (product in model.data!!.products) {
                        addProductInWheel(product)
                    }
                    // The countdown begins while thumbnails may still be loading.
                    startTimer()
                } else if (model.status == 2) {
                    alertSessionExpire()
                } else {
                    showToast(this, model.message!!)
                }
            }
        })
    }

    //Hint

    private fun showSelectProductMsg() {
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(layMessage)
    }

    private fun resetMessageMsg() {
        YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layMessage)
    }

    private fun getHint(productId: Int) {
        // Hint mode ends with this attempt, even if the request cannot be sent.
        onHintTap = false
        if (!isInternetAvailable(this)) {
            alertInternet()
            return
        }
        showProgress()
        hintModel.callHintMethod("Bearer " + prefHelper.getString("pref_auth_token")!!, addHintData(productId))
    }

    private fun addHintData(productId: Int): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("product_id", productId)
        // act_number is fixed at 3 for this screen in every request it builds.
        joRequest.put("act_number", 3)
        return joRequest.toString()
    }

    private fun observerHintResponse() {
        hintModel = ViewModelProvider(this).get(HintViewModel::class.java)
        hintModel.hintModel?.observe(this, Observer<HintModel?> { model ->
            hideProgress()
            if (model != null) {
                if (model.status == 1) {
                    // A granted hint adds 5 seconds, and the timer is rebuilt from the new total,
                    // e.g. 12000 becomes 17000 ms.
                    timerValue += 5000
                    // cancelTimer also clears the red blinking; onTick brings it back if less than
                    // 20 seconds remain.
                    cancelTimer()
                    startTimer()
                    hintCount = model.data.remainingHintsCount
                    checkHintAvailability()
                    tvHintTitle.text = "Hint"
                    // inCombination 0 means the product is outside the winning combination; any
                    // other value means it is part of it.
                    if (model.data.inCombination == 0)
                        tvHintDesc.text = "This product is not a part of winning combination."
                    else
                        tvHintDesc.text = "This product is a part of winning combination."
                    showHint()
                } else if (model.status == 2) {
                    alertSessionExpire()
                } else {
                    showToast(this, model.message!!)
                }
            }
        })
    }

    //Mega Hint

    private fun getMegaHintForAct() {
        if (!isInternetAvailable(this)) {
            alertInternet()
            return
        }
        showProgress()
        megaHintModel.callMegaHintMethod("Bearer " + prefHelper.getString("pref_auth_token")!!, addMegaHintData())
    }

    private fun addMegaHintData(): String {
        // Sends the ids of every basket product, in basket order.
        val jaProducts = JSONArray()
        for (product in selectedProductsList) {
            jaProducts.put(product.id)
        }
        val joRequest = JSONObject()
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("products", jaProducts)
        joRequest.put("act_number", 3)
        return joRequest.toString()
    }

    private fun observerMegaHintResponse() {
        megaHintModel = ViewModelProvider(this).get(MegaHintViewModel::class.java)
        megaHintModel.megaHintModel?.observe(this, Observer<MegaHintModel?> { model ->
            hideProgress()
            if (model != null) {
                if (model.status == 1) {
                    // Same 5 second bonus as a hint; the panel shows the server's message as the
                    // hint text.
                    timerValue += 5000
                    cancelTimer()
                    startTimer()
                    megaHintCount = model.data.remainingMegaHintsCount
                    checkHintAvailability()
                    tvHintTitle.text = "Mega Hint"
                    tvHintDesc.text = model.message
                    showHint()
                } else if (model.status == 2) {
                    alertSessionExpire()
                } else {
                    showToast(this, model.message!!)
                }
            }
        })
    }

    private fun showHint() {
        YoYo.with(Techniques.SlideInDown).duration(500).playOn(layHintTop)
        // The panel slides back out 2.5 seconds after it slides in.
        Handler(Looper.getMainLooper()).postDelayed({
            YoYo.with(Techniques.SlideOutUp).duration(250).playOn(layHintTop)
        }, 2500)
    }

    //Extra Time

    private fun onExtraTimeTap() {
        if (!isInternetAvailable(this)) {
            alertInternet()
            return
        }
        showProgress()
        timeModel.callTimeMethod("Bearer " + prefHelper.getString("pref_auth_token")!!, addExtraTimeData())
    }

    private fun addExtraTimeData(): String {
        val joRequest = JSONObject()
        joRequest.put("country_id", intent.getIntExtra("countryId", -1))
        joRequest.put("act_number", 3)
        return joRequest.toString()
    }

    private fun observerExtraTimeResponse() {
        timeModel = ViewModelProvider(this).get(ExtraTimeViewModel::class.java)
        timeModel.timeModel?.observe(this, Observer<ExtraTimeModel?> { model ->
            hideProgress()
            if (model != null) {
                if (model.status == 1) {
                    // A reply without a data object throws on these assertions.
                    extraTimeCount = model.data?.remainingExtraTimeCount!!
                    checkHintAvailability()
                    // extraTimeValue is in seconds, e.g. 30 adds 30000 ms to what remains.
                    timerValue += model.data!!.extraTimeValue.toInt() * 1000
                    cancelTimer()
                    startTimer()
                } else if (model.status == 2) {
                    alertSessionExpire()
                } else {
                    showToast(this, model.message!!)
                }
            }
        })
    }

    /**
     * Disables and greys each button whose count reached 0; nothing here turns one back on.
     */
    private fun checkHintAvailability() {
        if (hintCount == 0) {
            tvHint.setOnClickListener(null)
            tvHint.background.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.colorWhiteLight, null), PorterDuff.Mode.SRC_ATOP
            )
        }
        if (extraTimeCount == 0) {
            tvExtraTime.setOnClickListener(null)
            tvExtraTime.background.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.colorWhiteLight, null), PorterDuff.Mode.SRC_ATOP
            )
        }
        if (megaHintCount == 0) {
            tvMegaHint.setOnClickListener(null)
            tvMegaHint.background.setColorFilter(
                ResourcesCompat.getColor(resources, R.color.colorWhiteLight, null), PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    //Timer

    private fun startTimer() {
        // Counts timerValue down in one-second ticks.
        cTimer = object : CountDownTimer(timerValue, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Kept current so a cancel and restart resumes from here.
                timerValue = millisUntilFinished
                // Zero-padded mm:ss, e.g. 125000 ms shows 02:05.
                var minutes = ((millisUntilFinished / 1000) / 60).toString()
                var seconds = ((millisUntilFinished / 1000) % 60).toString()
                if (minutes.length == 1) minutes = "0$minutes"
                if (seconds.length == 1) seconds = "0$seconds"
                tvTimer.text = "$minutes:$seconds"
                // Below 20 seconds the text turns red and the blink restarts on each tick.
                if (timerValue < 20000) {
                    tvTimer.setTextColor(ResourcesCompat.getColor(resources, R.color.colorRed, null))
                    startBlinkAnimation()
                }
            }

            override fun onFinish() {
                // Time ran out, so the round ends with whatever the basket holds.
                showSelectedProducts()
            }
        }
        (cTimer as CountDownTimer).start()
    }

    private fun startBlinkAnimation() {
        // Fades from invisible to visible over 200 ms and back, repeating until cancelTimer clears
        // it.
        val anim = AlphaAnimation(0.0f, 1.0f)
        anim.duration = 200
        anim.startOffset = 20
        anim.repeatMode = Animation.REVERSE
        anim.repeatCount = Animation.INFINITE
        tvTimer.startAnimation(anim)
    }

    private fun cancelTimer() {
        tvTimer.clearAnimation()
        tvTimer.setTextColor(ResourcesCompat.getColor(resources, R.color.colorGreen, null))
        // cTimer is null before the first start.
        cTimer?.cancel()
    }

    //Basket

    private fun showSelectedProducts() {
        // Ends the round, reached from both the countdown's finish and the submit button.
        tvTimer.text = "00:00"
        // Zeroing timerValue keeps startWheel from restarting the wheel while the basket screen is
        // open.
        timerValue = 0
        cancelTimer()
        stopWheel()
        // With an empty basket the only way on is the dialog that leads home.
        if (selectedProductsList.isEmpty()) {
            goToHomeAlert()
            return
        }
        val data = ArrayList<HashMap<String, Any>>()
        for (product in selectedProductsList) {
            // Each entry carries the product id and its full thumbnail address.
            data.add(hashMapOf<String, Any>("productId" to product.id, "productUrl" to thumbnailUrl + product.thumbnail))
        }
        // Every extra of this screen's intent is passed on along with the basket.
        startActivityForResult(
            Intent(this, SelectedItemsActivity::class.java).putExtras(intent).putExtra("data", data),
            reqCodeSelectedItems
        )
        Animatoo.animateCard(this)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // More time was bought in the basket: the act goes on
        if (requestCode == reqCodeSelectedItems && resultCode == RESULT_OK) {
            // The "timerValue" extra holds whole seconds as text, e.g. "30" gives 30000 ms;
            // missing data or extra throws.
            timerValue = (data!!.getStringExtra("timerValue")!!.toInt() * 1000).toLong()
            startTimer()
            // The wheel restarts only if products remain in it.
            startWheel()
        }
    }

    private fun goToHomeAlert() {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Not cancelable, so OK, which opens the home page, is the only way out.
        dialog.setCancelable(false)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog)
        dialog.findViewById<AppCompatTextView>(R.id.tvTitle).text = "Products Selected"
        dialog.findViewById<AppCompatTextView>(R.id.tvMsg).text = "You failed to select any products. Please try again."
        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).text = resources.getString(android.R.string.cancel)
        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).visibility = View.GONE
        dialog.findViewById<AppCompatTextView>(R.id.tvConfirm).text = resources.getString(android.R.string.ok)
        dialog.findViewById<AppCompatTextView>(R.id.tvConfirm).setOnClickListener {
            openHomePage()
            dialog.cancel()
        }
        dialog.show()
    }

    override fun onClick(view: View?) {
        // Every tap plays the button sound first.
        soundOnButtonTap(prefHelper)
        when (view!!.id) {
            R.id.ivSlideOne -> onSlotTap(currentOneIndex)
            R.id.ivSlideTwo -> onSlotTap(currentTwoIndex)
            R.id.ivSlideThree -> onSlotTap(currentThreeIndex)
            R.id.tvHint -> {
                // Repeated hint taps while already in hint mode do not replay the message.
                if (!onHintTap) {
                    onHintTap = true
                    showSelectProductMsg()
                }
            }
            R.id.tvExtraTime -> onExtraTimeTap()
            R.id.tvMegaHint -> {
                // A mega hint needs at least one basket product, since the request is about the
                // basket.
                if (selectedProductsList.isEmpty())
                    showToast(this, "Please select at least one product to get hint.")
                else
                    getMegaHintForAct()
            }
            R.id.tvSubmit -> showSelectedProducts()
        }
    }

    /**
     * The back key does nothing on this screen.
     */
    override fun onBackPressed() {}

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown and ends the wheel so neither keeps running after the screen is
        // gone.
        cancelTimer()
        stopWheel()
    }

    /**
     * Shows the basket's thumbnails; each item's delete icon gets a listener holding that item's
     * position.
     */
    inner class SelectedProductsAdapter : RecyclerView.Adapter<SelectedProductsAdapter.ViewHolder>() {
        internal val activity = this@ActThreeActivity

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_selected_items, parent, false))
        }

        override fun getItemCount(): Int = selectedProductsList.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            Glide.with(activity).load(thumbnailUrl + selectedProductsList[position].thumbnail).into(holder.ivProduct)
            // The add-more area of the item layout stays hidden on this screen.
            holder.layAddMore.visibility = View.GONE
            // The position is fixed at bind time, so the list must be rebound after every change
            // for delete to hit the right product.
            holder.ivDelete.setOnClickListener(ActThreeSelectedProductClickListener(this, position))
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            /**
             * The item layout must contain these three views; a missing one throws.
             */
            val ivProduct = itemView.findViewById<AppCompatImageView>(R.id.ivProduct)!!
            val ivDelete = itemView.findViewById<AppCompatImageView>(R.id.ivDelete)!!
            val layAddMore = itemView.findViewById<LinearLayout>(R.id.layAddMore)!!
        }
    }
}
