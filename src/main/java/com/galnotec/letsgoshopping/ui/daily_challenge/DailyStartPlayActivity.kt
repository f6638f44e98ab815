/*
 * Shows a daily challenge's instructions and a horizontal list of featured products, then hands
 * those products to DailyActActivity when the player starts. Loading runs as a chain: onCreate
 * calls setup, which registers observers on two view models and then requests the instructions. A
 * successful instructions response triggers the featured products request, and that response fills
 * or refreshes FeaturedProductsAdapter. Both requests share one progress overlay. Tapping a
 * product's price opens a web page for a result, and the tapped row's index is kept in
 * layPosition, which is saved across recreation so that a successful return can reveal that
 * product's price.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.helpers.WebViewHelper
import com.galnotec.letsgoshopping.models.daily_challenge.DailyInstructionsModel
import com.galnotec.letsgoshopping.models.daily_challenge.FeaturedProductModel
import com.galnotec.letsgoshopping.models.daily_challenge.Product
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.formatAmount
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.daily_challenge.DailyInstructionsViewModel
import com.galnotec.letsgoshopping.view_models.daily_challenge.FeaturedProductsViewModel

import org.json.JSONArray
import org.json.JSONObject

class DailyStartPlayActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Tracks whether the progress overlay is visible; only showProgress and hideProgress change
     * it.
     */
    private var isProgressShow = false

    private lateinit var prefHelper: PrefHelper

    private lateinit var instructionsModel: DailyInstructionsViewModel
    private lateinit var featuredProducts: FeaturedProductsViewModel

    internal lateinit var featuredAdapter: FeaturedProductsAdapter
    /**
     * The adapter reads this property on every call rather than keeping its own copy, so replacing
     * the list and calling notifyDataSetChanged shows the new data.
     */
    internal var featuredProductsList = arrayListOf<Product>()

    /**
     * Request code passed to startActivityForResult on a price tap and matched in
     * onActivityResult.
     */
    internal var reqCodeWebView = 1
    /**
     * Index of the last row whose price was tapped; -1 until a tap happens.
     */
    internal var layPosition = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_start_play)
        // Restores the tapped row index so that a result arriving after recreation still targets
        // the same row.
        layPosition = savedInstanceState?.getInt("layPosition", -1) ?: -1

        prefHelper = PrefHelper(this)

        setup()

    }

    private fun setup() {
        prefHelper.getInt("pref_points")?.let { coins ->
            findViewById<AppCompatTextView>(R.id.tvCoins).text = formatAmount(coins)
        }

        findViewById<AppCompatTextView>(R.id.tvStartPlay).setOnClickListener(this)
        // The reverse layout places the first product at the far end of the horizontal list.
        findViewById<RecyclerView>(R.id.rView).layoutManager =
            LinearLayoutManager(
                this,
                LinearLayoutManager.HORIZONTAL,
                true
            )

        // The observers must be registered first because they assign the lateinit view models used
        // by getActInstructions and getFeaturedProducts; calling either request earlier would
        // throw.
        observerProductsResponse()
        observerInstructionResponse()

        getActInstructions()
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
     * Starts the load chain; without a connection it only shows an alert, so the products request
     * is never made.
     */
    private fun getActInstructions() {
        if (!isInternetAvailable(this)) {
            this.alertInternet()
            return
        }

        // The overlay stays visible until the instructions observer fires and calls hideProgress.
        showProgress()

        instructionsModel.callDailyInstructionsMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addInstructionsData()
        )
    }

    /**
     * Produces the request body as a string: a JSON object with country_id taken from COUNTRY_ID
     * and splash set to 2.
     */
    private fun addInstructionsData(): String {
        val jsonObject = JSONObject()
        jsonObject.put("country_id", COUNTRY_ID)
        jsonObject.put("splash", 2)
        return jsonObject.toString()
    }

    private fun observerInstructionResponse() {
        instructionsModel = ViewModelProvider(this).get(DailyInstructionsViewModel::class.java)
        // This LiveData is nullable; if it is null, no observer is added and the chain stops here.
        instructionsModel.dailyInstructionsModel
            ?.observe(this, Observer<DailyInstructionsModel?> { dailyInModel ->
                hideProgress()
                // A null response only hides the overlay and does nothing else.
                if (dailyInModel != null) {
                    // Status 1 fills the text and moves on to products, 2 shows the
                    // session-expired alert, and any other value shows the server message as a
                    // toast.
                    when (dailyInModel.status) {
                        1 -> {
                            val title = dailyInModel.data.instructions_title
                            val description = dailyInModel.data.instructions_description

                            findViewById<AppCompatTextView>(R.id.tvTitle).text = title
                            findViewById<AppCompatTextView>(R.id.tvDescription).text = description

                            // Chained here so that products are requested only after the
                            // instructions have loaded.
                            getFeaturedProducts()
                        }
                        2 -> {
                            alertSessionExpire(this@DailyStartPlayActivity)
                        }
                        else -> {
                            showToast(this@DailyStartPlayActivity, dailyInModel.message)
                        }
                    }
                }
            })
    }


    private fun getFeaturedProducts() {
        if (!isInternetAvailable(this)) {
            this.alertInternet()
            return
        }

        // The overlay is shown again because the instructions observer hid it just before this
        // call.
        showProgress()
        featuredProducts.callFeaturedProductsMethod("Bearer ${prefHelper.getString("pref_auth_token")}")
    }

    private fun observerProductsResponse() {
        featuredProducts = ViewModelProvider(this).get(FeaturedProductsViewModel::class.java)
        featuredProducts.featuredPModel
            ?.observe(this, Observer<FeaturedProductModel?> { productsResponse ->
                hideProgress()
                if (productsResponse != null) {
                    // Status values are handled the same way as in the instructions observer.
                    when (productsResponse.status) {
                        1 -> {
                            // Replaces the list reference; since the adapter reads this property,
                            // the new list is what gets bound.
                            featuredProductsList = productsResponse.data.products
                            // The first successful response creates and attaches the adapter;
                            // later responses only notify it.
                            if (!::featuredAdapter.isInitialized) {
                                featuredAdapter = FeaturedProductsAdapter()
                                findViewById<RecyclerView>(R.id.rView).adapter = featuredAdapter
                            } else featuredAdapter.notifyDataSetChanged()

                            findViewById<RecyclerView>(R.id.rView).smoothScrollToPosition(
                                featuredProductsList.size
                            )
                        }
                        2 -> {
                            alertSessionExpire(this@DailyStartPlayActivity)
                        }
                        else -> {
                            showToast(this@DailyStartPlayActivity, productsResponse.message)
                        }
                    }
                }
            })
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tvStartPlay -> {
                val frProductsArray = JSONArray()
                // Each product becomes an object with id, thumbnail, name and productPrice. A
                // product with showPrice true gets formatAmount of its price, and any other
                // product gets a blank productPrice.
                for (items in featuredProductsList) {
                    val frObject = JSONObject()
                    frObject.put("id", items.id)
                    frObject.put("thumbnail", items.thumbnail)
                    frObject.put("name", items.name)

                    if (items.showPrice) frObject.put(
                        "productPrice",
                        formatAmount(items.price)
                    )
                    else frObject.put("productPrice", "")
                    frProductsArray.put(frObject)
                }

                val activityBundle = Bundle()
                // challengeTitle is passed through unchanged from the intent that started this
                // screen.
                activityBundle.putString("challengeTitle", intent?.getStringExtra("challengeTitle"))
                activityBundle.putString("featuredProducts", frProductsArray.toString())

                // This screen finishes right after opening the next one, so it does not stay in
                // the back stack.
                openNewPage(this, DailyActActivity(), activityBundle)
                finish()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK from the web page reveals a price; the adapter check skips the update
        // when no list has been shown yet.
        if (requestCode == reqCodeWebView) {
            if (resultCode == Activity.RESULT_OK && ::featuredAdapter.isInitialized) {
                // Marks the row recorded in layPosition and rebinds all rows, so onBindViewHolder
                // now shows that row's formatted price.
                featuredProductsList[layPosition].showPrice = true
                featuredAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Keeps layPosition across recreation while the web page is in front.
        outState.putInt("layPosition", layPosition)
    }

    /**
     * The empty body means the back key does not leave this screen.
     */
    override fun onBackPressed() {
    }

    private fun closeActivity() {
        if (!isProgressShow) this.finish()
    }


    /**
     * Declared as an inner class so it reads the activity's featuredProductsList directly and
     * launches the web page from the activity.
     */
    inner class FeaturedProductsAdapter : RecyclerView.Adapter<FeaturedProductsAdapter.ViewHolder>() {

        /**
         * Looks up the row views once per holder so that binding does not search the layout again.
         */
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            val ivProduct: AppCompatImageView = itemView.findViewById(R.id.ivProduct)
            val tvOpenPrice: AppCompatTextView = itemView.findViewById(R.id.tvOpenPrice)
            val layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@DailyStartPlayActivity)
                    .inflate(R.layout.item_featured_brands, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return featuredProductsList.size
        }

        /**
         * Example: for a row with showPrice true and price p, the label is the currency sign, then
         * formatAmount(p), then a trailing space; otherwise the label is the open_price text.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvProductName.text = featuredProductsList[position].name

            Glide.with(this@DailyStartPlayActivity)
                .load("http://admin.store-host.example/thumbnail/" + featuredProductsList[position].thumbnail)
                .into(holder.ivProduct)

            if (featuredProductsList[position].showPrice)
                holder.tvOpenPrice.text =
                    getString(R.string.currency_sign) + formatAmount(featuredProductsList[position].price) + " "
            else holder.tvOpenPrice.text = getString(R.string.open_price)

            // The listener captures this bind's position, records it in layPosition, and opens
            // WebViewHelper with the product url and an empty title.
            holder.tvOpenPrice.setOnClickListener {
                layPosition = position
                val bundle = Bundle()
                bundle.putString("url", featuredProductsList[position].url)
                bundle.putString("title", "")
                startActivityForResult(
                    Intent(this@DailyStartPlayActivity, WebViewHelper::class.java).putExtras(bundle),
                    reqCodeWebView
                )
            }
        }
    }
}
