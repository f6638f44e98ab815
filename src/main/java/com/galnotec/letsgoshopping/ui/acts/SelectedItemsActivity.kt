/*
 * Shows the products passed in the "data" extra as a three-column grid, followed by a placeholder
 * tile with productId -1 that asks the server for more products. Tapping submit posts the real
 * product ids through ActThreeSaveProductsViewModel. Its LiveData response stores the new points
 * and opens a dialog that leads to SorryActivity or CongratsActivity. The add-more call goes
 * through AddMoreProductsViewModel, and a status of 1 returns a timer value to the caller. Both
 * requests show a progress overlay, and while that overlay is up, closeActivity ignores requests
 * to close.
 */
package com.galnotec.letsgoshopping.ui.acts

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.ActThreeProductSaveModel
import com.galnotec.letsgoshopping.ui.result.CongratsActivity
import com.galnotec.letsgoshopping.ui.result.SorryActivity
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ActThreeSaveProductsViewModel
import com.galnotec.letsgoshopping.view_models.AddMoreProductsViewModel

import java.text.DecimalFormat

import org.json.JSONArray
import org.json.JSONObject

class SelectedItemsActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Groups digits by thousands with no decimals, for example 1234567 becomes "1,234,567"; the
     * separator character depends on the default locale.
     */
    private val currentFormatter = DecimalFormat("#,###,###")
    private lateinit var saveProductsModel: ActThreeSaveProductsViewModel
    private lateinit var prefHelper: PrefHelper
    private lateinit var addMoreProductsModel: AddMoreProductsViewModel
    private var isProgressShow = false
    /**
     * Each entry maps "productId" to an Int and "productUrl" to an image URL; after setup the last
     * entry is always the -1 placeholder.
     */
    private var selectItemList = ArrayList<HashMap<String, Any>>()
    /**
     * Request code for SorryActivity, checked again in onActivityResult.
     */
    private var reqCodeSorry = 11

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_selected_items)
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        // The "amount" extra arrives as a String and is parsed to Int before formatting.
        findViewById<AppCompatTextView>(R.id.tvAmount).text =
            currentFormatter.format(intent.getStringExtra("amount")?.toInt())
        findViewById<AppCompatTextView>(R.id.tvSubmit).setOnClickListener(this)
        selectItemList = intent.getSerializableExtra("data") as ArrayList<HashMap<String, Any>>

        // Placeholder entry shown as the "add more" tile
        val map = hashMapOf<String, Any>(
            "productId" to -1,
            "productUrl" to ""
        )
        // Appended after the intent data, so the add-more tile renders last. The save request and
        // the adapter both recognise it by its -1 id and skip it.
        selectItemList.add(map)
        findViewById<RecyclerView>(R.id.rView).layoutManager = GridLayoutManager(this, 3)
        // These calls assign the lateinit view model fields, so they must run before any save or
        // add-more request can use them.
        observerSaveProductsResponse()
        observerAddMoreProductsResponse()
        findViewById<RecyclerView>(R.id.rView).adapter = SelectedProductsAdapter()
    }

    private fun showProgress() {
        // The flag mirrors the overlay's visibility so closeActivity can tell that a request is
        // still in flight.
        isProgressShow = true
        findViewById<View>(R.id.layProgress).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        findViewById<View>(R.id.layProgress).visibility = View.GONE
    }

    private fun saveSelectedProducts() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        // The token is read from preferences with !!, so the call throws if no "pref_auth_token"
        // has been stored.
        saveProductsModel.callSaveProductsMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addProductSaveData()
        )
    }

    internal fun addMoreProducts() {
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        // The response arrives through the observer registered in observerAddMoreProductsResponse,
        // not as a return value.
        addMoreProductsModel.callAddMoreProductsMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            addMoreProductData()
        )
    }

    /**
     * Produces a body like {"country_id": COUNTRY_ID} with no other fields.
     */
    private fun addMoreProductData(): String {
        return JSONObject().apply {
            put("country_id", COUNTRY_ID)
        }.toString()
    }

    /**
     * For a list of ids [5, 7, -1], the result holds products [5, 7], country_id, and total_value
     * from the "valueId" extra, which defaults to -1.
     */
    private fun addProductSaveData(): String {
        return JSONObject().apply {
            put("country_id", COUNTRY_ID)
            put("total_value", intent.getIntExtra("valueId", -1))

            val jArray = JSONArray()
            selectItemList.forEach {
                // The cast throws if an entry's productId is not stored as an Int.
                val id = it["productId"] as Int
                if (id != -1)
                    jArray.put(id)
            }

            put("products", jArray)
        }.toString()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When SorryActivity finishes with RESULT_OK, its returned intent is passed through
        // unchanged as this screen's result before closing.
        if (requestCode == reqCodeSorry && resultCode == Activity.RESULT_OK) {
            Intent().putExtra("replayGame", true)
            setResult(Activity.RESULT_OK, data)
            closeActivity()
        }
    }

    private fun observerSaveProductsResponse() {
        saveProductsModel =
            ViewModelProvider(this).get(ActThreeSaveProductsViewModel::class.java)
        // Progress is hidden first on every emission, then a non-null model updates points and
        // opens the dialog.
        saveProductsModel.saveProductsModel?.observe(this, Observer { model ->
            hideProgress()
            model?.let {

                // Points come back as a non-Int number and are truncated to Int before being
                // stored; data!! throws if the response has no data.
                prefHelper.put("pref_points", model.data!!.points.toInt())

                showSelectedItemsDialog(model.data!!.selectedTotal, model)
            }
        })
    }

    /**
     * The dialog cannot be cancelled and its cancel button is hidden, so OK is the only way
     * forward to a result screen.
     */
    private fun showSelectedItemsDialog(amount: Double, sModel: ActThreeProductSaveModel) {
        val dialog = Dialog(this)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setCancelable(false)
        dialog.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        dialog.setContentView(R.layout.layout_dialog)
        dialog.findViewById<AppCompatTextView>(R.id.tvTitle).text =
            getString(R.string.products_selected)
        dialog.findViewById<AppCompatTextView>(R.id.tvMsg).text =
            getString(R.string.products_selected_desc) + " " + currentFormatter.format(amount)

        dialog.findViewById<AppCompatTextView>(R.id.tvCancel).apply {
            text = resources.getString(android.R.string.cancel)
            visibility = View.GONE
        }
        dialog.findViewById<AppCompatTextView>(R.id.tvConfirm).apply {
            text = resources.getString(android.R.string.ok)
            setOnClickListener {
                showResultOfCurrentAct(sModel)
                dialog.cancel()
            }
        }
        dialog.show()
    }

    private fun showResultOfCurrentAct(sModel: ActThreeProductSaveModel) {
        // Only status 0 with an empty message leads to the sorry screen; every other combination
        // goes to congrats. message!! throws if the message is null.
        if (sModel.status == 0 && sModel.message!!.isEmpty()) {
            // Sorry Screen
            val bundle = Bundle().apply {
                putInt("countryId", intent.getIntExtra("countryId", -1))
                putString("roomName", intent.getStringExtra("roomName"))
                putString("correctAnsData", Gson().toJson(sModel.data))
                putBoolean("isFromActThree", true)
                putString("title", sModel.title)
                putString("message", sModel.message)
                // The sorry screen's target is the "sessionWallet" extra passed into this
                // activity, defaulting to -1.
                putInt("target", intent.getIntExtra("sessionWallet", -1))
                putInt("selected", sModel.data!!.selectedTotal.toInt())
            }
            // Started for a result so that a replay choice made on the sorry screen comes back
            // through onActivityResult.
            startActivityForResult(
                Intent(this, SorryActivity::class.java).putExtras(bundle),
                reqCodeSorry
            )
        } else {
            // Congrats Screen
            val bundle = Bundle().apply {
                putBoolean("isFromActThree", true)
                putInt("countryId", intent.getIntExtra("countryId", -1))
                putInt("roomValue", intent.getIntExtra("valueId", -1))
                putInt("sessionWallet", intent.getIntExtra("sessionWallet", -1))
                putString("roomName", intent.getStringExtra("roomName"))
                putString("title", sModel.title)
                putString("message", sModel.message)
                putDouble("selectedTotal", sModel.data!!.selectedTotal)
                putString("correctAnsData", Gson().toJson(sModel.data))
            }
            // On success this activity finishes straight away and sets no result for its caller.
            openNewPage(this, CongratsActivity(), bundle)
            finish()
        }
    }

    private fun observerAddMoreProductsResponse() {
        addMoreProductsModel =
            ViewModelProvider(this).get(AddMoreProductsViewModel::class.java)
        // hideProgress must run before closeActivity, because closeActivity does nothing while
        // isProgressShow is true.
        addMoreProductsModel.addProductsModel?.observe(this, Observer { model ->
            hideProgress()
            model?.let {
                if (it.status == 1) {
                    val intent = Intent()
                    // The server's timeForUpdate is returned to the caller under "timerValue" with
                    // RESULT_OK.
                    intent.putExtra("timerValue", it.data!!.timeForUpdate)
                    setResult(Activity.RESULT_OK, intent)
                    closeActivity()
                } else
                    showToast(this, "Sorry you don't have credit to edit.")
            }
        })
    }

    override fun onClick(view: View?) {
        soundOnButtonTap(prefHelper)
        // Only the submit button is handled; view!! throws if the callback receives null.
        if (view!!.id == R.id.tvSubmit)
            saveSelectedProducts()
    }

    /**
     * If a request is still showing progress, the finish and slide animation are skipped rather
     * than deferred.
     */
    private fun closeActivity() {
        if (!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this)
        }
    }

    /**
     * Because the back press is swallowed, the screen closes only through the result paths above.
     */
    override fun onBackPressed() {
        // Back navigation is disabled on this screen
    }

    inner class SelectedProductsAdapter :
        RecyclerView.Adapter<SelectedProductsAdapter.ViewHolder>() {

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val ivDelete = itemView.findViewById<AppCompatImageView>(R.id.ivDelete)
            val ivProduct = itemView.findViewById<AppCompatImageView>(R.id.ivProduct)
            val layAddMore = itemView.findViewById<LinearLayout>(R.id.layAddMore)
            val layMain = itemView.findViewById<RelativeLayout>(R.id.layMain)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@SelectedItemsActivity)
                    .inflate(R.layout.item_selected_items, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return selectItemList.size
        }

        /**
         * A productId of -1 binds the add-more layout; any other id shows the product image and a
         * delete button.
         */
        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val id = selectItemList[position]["productId"] as Int
            if (id != -1) {
                val url = selectItemList[position]["productUrl"].toString()

                // Glide is called only for a non-empty URL; with an empty URL the image view is
                // left as it was.
                if (url.isNotEmpty())
                    Glide.with(this@SelectedItemsActivity)
                        .load(url)
                        .into(holder.ivProduct)

                // Removal uses the position captured at bind time. notifyDataSetChanged rebinds
                // every row, so later clicks see fresh positions; for example, deleting index 0 of
                // [A, B, placeholder] leaves [B, placeholder].
                holder.ivDelete.setOnClickListener {
                    if (selectItemList.isNotEmpty()) {
                        selectItemList.removeAt(position)
                        notifyDataSetChanged()
                    }
                }

                holder.ivDelete.visibility = View.VISIBLE
                holder.ivProduct.visibility = View.VISIBLE
                holder.layAddMore.visibility = View.GONE
            } else {
                holder.ivProduct.visibility = View.GONE
                holder.ivDelete.visibility = View.GONE
                holder.layAddMore.visibility = View.VISIBLE

            }
            // Every tile gets this listener, but it reads the id at click time and only the
            // placeholder triggers addMoreProducts.
            holder.layMain.setOnClickListener {
                val nId = selectItemList[position]["productId"] as Int
                if (nId == -1)
                    addMoreProducts()
            }
        }

    }
}
