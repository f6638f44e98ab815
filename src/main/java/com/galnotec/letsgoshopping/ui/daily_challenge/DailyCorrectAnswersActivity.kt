/*
 * Lists the winning product combination of a daily challenge from a JSON payload passed as the
 * correctAnsData extra. setup parses the payload into productsData, shows how many products it
 * holds and attaches the inner adapter. The adapter reads the same list for its size and rows, so
 * parsing must finish before the adapter is set. The back icon closes the screen, while the system
 * back action does nothing.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.models.daily_challenge.SaveProductsData
import com.galnotec.letsgoshopping.utils.formatAmount
import kotlinx.android.synthetic.main.activity_daily_correct_answers.*

class DailyCorrectAnswersActivity : AppCompatActivity(), View.OnClickListener {

    // Assigned once in setup; the header count and every adapter call read
    // winning_products_combination from it.
    private lateinit var productsData: SaveProductsData

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_correct_answers)
        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)

        // A missing extra makes Gson return null and the !! throws, so the launching screen must
        // always pass correctAnsData.
        productsData = Gson().fromJson(
            intent.getStringExtra("correctAnsData"),
            SaveProductsData::class.java
        )!!

        tvCorrectAns.text = productsData.winning_products_combination.size.toString()
        rView.layoutManager = LinearLayoutManager(this)
        rView.adapter = CorrectAnsAdapter()
    }


    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ivBack -> finish()
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    inner class CorrectAnsAdapter : RecyclerView.Adapter<CorrectAnsAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            val ivProduct: AppCompatImageView = itemView.findViewById(R.id.ivProduct)
            val tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
            val layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@DailyCorrectAnswersActivity)
                .inflate(R.layout.item_view_correct_ans, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return productsData.winning_products_combination.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Rows follow the list order, and each binding reads the combination at its position
            // for the name, price and image.
            val combination = productsData.winning_products_combination[position]
            holder.tvProductName.text = combination.name
            holder.tvCorrectAmount.text =
                "${getString(R.string.currency_sign)}${formatAmount(combination.price)}"

            // An empty thumbnail skips the load entirely; otherwise the thumbnail name is appended
            // to a fixed server path and Glide loads the result into ivProduct.
            if (combination.thumbnail.isNotEmpty()) {
                Glide.with(this@DailyCorrectAnswersActivity)
                    .load("http://admin.storefront.example/thumbnail/${combination.thumbnail}")
                    .into(holder.ivProduct)
            }
        }
    }
}
