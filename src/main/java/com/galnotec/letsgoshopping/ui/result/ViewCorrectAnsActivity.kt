/*
 * Shows the correct answers at the end of one of three shopping game acts, chosen by which flag
 * extra the launching Intent carries. setup checks the flag and parses the JSON answer extra with
 * Gson into the matching model. It then fills the header views and attaches one of two inner
 * adapters. Those adapters read the same lateinit data and Intent flags while binding rows.
 * onClick checks the flags again to build the retry Bundle, so the flags must stay on the Intent
 * for the activity's whole life.
 */
package com.galnotec.letsgoshopping.ui.result

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.gson.Gson
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.ActOneProductSaveModel
import com.galnotec.letsgoshopping.models.ActThreeProductSaveModel
import com.galnotec.letsgoshopping.models.ActTwoProductSaveModel
import com.galnotec.letsgoshopping.ui.amount.SelectAmountActTwoActivity
import com.galnotec.letsgoshopping.ui.introduction.IntroActivity
import com.galnotec.letsgoshopping.utils.getColorFromRes
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import kotlinx.android.synthetic.main.activity_view_correct_ans.*
import java.text.DecimalFormat

class ViewCorrectAnsActivity : AppCompatActivity(),View.OnClickListener {

    /**
     * Groups digits by thousands with no decimals, so 1234567 shows as 1,234,567; the header and
     * both adapters share it.
     */
    private val currentFormatter : DecimalFormat = DecimalFormat("#,###,###")
    private lateinit var prefHelper: PrefHelper
    /**
     * Only one of these three is initialised per launch, in setup; reading another would throw, so
     * the adapters test the same Intent flags before touching them.
     */
    private lateinit var correctAnswersData: ActOneProductSaveModel.Data
    private lateinit var correctAnswersTwoData: ActTwoProductSaveModel.Data
    private lateinit var correctAnswersThreeData: ActThreeProductSaveModel.Data

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_view_correct_ans)
        // prefHelper is created before setup attaches the click listeners, because onClick passes
        // it to soundOnButtonTap.
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)
        btnRetry.setOnClickListener(this)
        // Only the presence of each flag is checked, never its value; Act One is tested first, so
        // it wins if both flags are present, and an Intent with neither flag is treated as Act
        // Three.
        if(intent.hasExtra("isFromActOne")){
            // Act One's answers arrive under the key correctAnswersData, while the other two acts
            // use correctAnsData.
            correctAnswersData = Gson().fromJson(intent.getStringExtra("correctAnswersData"), ActOneProductSaveModel.Data::class.java)
            // A missing actTwoTotalValue falls back to -1 and is shown as -1.
            tvAmount.text = currentFormatter.format(intent.getIntExtra("actTwoTotalValue",-1)).toString()
            // The header count is the same list size the adapter reports as its item count.
            tvSelectedItems.text = correctAnswersData.correctAnswers.size.toString()
            rView.layoutManager = LinearLayoutManager(this)
            rView.adapter = CorrectAnsAdapter()
        }else if(intent.hasExtra("isFromActTwo")){
            tvTitle.text ="WINNING COMBINATION of expensive PRODUCT"
            tvSelectedItems.visibility = View.GONE
            correctAnswersTwoData = Gson().fromJson(intent.getStringExtra("correctAnsData"), ActTwoProductSaveModel.Data::class.java)
            tvAmount.visibility = View.GONE
            rView.layoutManager = LinearLayoutManager(this)
            // Act Two lists pairs of products rather than single answers, so it uses its own
            // adapter and hides both the amount and the count.
            rView.adapter = CorrectCombinationsAdapter()
        }else{
            correctAnswersThreeData = Gson().fromJson(intent.getStringExtra("correctAnsData"), ActThreeProductSaveModel.Data::class.java)
            tvAmount.visibility = View.GONE
            tvSelectedItems.text = correctAnswersThreeData.correctAnswers.size.toString()
            rView.layoutManager = LinearLayoutManager(this)
            rView.adapter = CorrectAnsAdapter()
        }
    }

    override fun onClick(v: View?) {
        soundOnButtonTap(prefHelper)
        // The !! makes a null view throw; only ivBack and btnRetry are given this listener.
        when(v!!.id){
            R.id.ivBack ->{
                closeActivity()
            }
            R.id.btnRetry ->{
                // Retry rebuilds the Bundle for the previous screen from this activity's own
                // extras; with neither flag set (the Act Three case) a tap only plays the sound.
                if(intent.hasExtra("isFromActOne")){
                    val bundle = Bundle()
                    bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
                    bundle.putString("roomName",intent.getStringExtra("roomName"))
                    bundle.putInt("actTwoTotalValue", intent.getIntExtra("actTwoTotalValue",-1))
                    openNewPage(this, SelectAmountActTwoActivity(), bundle)
                    // finish runs after the next page is started, so this result screen does not
                    // stay on the back stack.
                    finish()
                }else if(intent.hasExtra("isFromActTwo")){
                    val bundle = Bundle()
                    bundle.putInt("countryId", intent.getIntExtra("countryId", -1))
                    bundle.putInt("act3Amount", intent.getIntExtra("act3Amount", -1))
                    bundle.putString("roomName", intent.getStringExtra("roomName"))
                    // selectedTotal is forwarded under the new key valueId with a default of 0.0,
                    // and actTwoTotalValue is sent as a string under amount, so a missing value
                    // arrives as "-1".
                    bundle.putDouble("valueId", intent.getDoubleExtra("selectedTotal",0.0))
                    bundle.putString("amount",intent.getIntExtra("actTwoTotalValue",-1).toString())
                    // Tells IntroActivity that the player is moving on to Act Three.
                    bundle.putBoolean("isFromActThree",true)
                    openNewPage(this, IntroActivity(), bundle)
                    finish()
                }
            }
        }
    }

    private fun closeActivity(){
        finish()
    }

    /**
     * Left empty so the system back button does nothing; ivBack and btnRetry are the only ways off
     * this screen.
     */
    override fun onBackPressed() {

    }

    /**
     * Lists single products with their price for Acts One and Three; setup never attaches it in
     * the Act Two branch, so its else branches find correctAnswersThreeData initialised.
     */
    inner class CorrectAnsAdapter : RecyclerView.Adapter<CorrectAnsAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@ViewCorrectAnsActivity)
                    .inflate(R.layout.item_view_correct_ans, parent, false)
            )
        }

        /**
         * Uses the same flag test as setup to choose which answer list backs the rows.
         */
        override fun getItemCount()  = if(intent.hasExtra("isFromActOne")) correctAnswersData.correctAnswers.size else correctAnswersThreeData.correctAnswers.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if(intent.hasExtra("isFromActOne")){
                val data = correctAnswersData.correctAnswers[position]
                holder.tvProductName.text = data.name
                holder.tvCorrectAmount.text = currentFormatter.format(data.price)
                // An image is requested only for a non-empty thumbnail name, which is appended to
                // a fixed thumbnail path.
                if(data.thumbnail.isNotEmpty()){
                    //set image
                    Glide.with(this@ViewCorrectAnsActivity).load("http://cdn.storefront.example/thumbnail/${data.thumbnail}").into(holder.ivProduct)
                }
            }else{
                val data = correctAnswersThreeData.correctAnswers[position]
                holder.tvProductName.text = data.name
                // Act Three's price goes through toInt before formatting, while Act One's price is
                // formatted directly.
                holder.tvCorrectAmount.text = currentFormatter.format((data.price).toInt())
                if(data.thumbnail.isNotEmpty()){
                    //set image
                    Glide.with(this@ViewCorrectAnsActivity).load("http://cdn.storefront.example/thumbnail/${data.thumbnail}").into(holder.ivProduct)
                }
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            val ivProduct: AppCompatImageView = itemView.findViewById(R.id.ivProduct)
            val tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
            val layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
        }
    }


    /**
     * Shows each Act Two pair side by side, the first product on the left and the second on the
     * right, and marks the pricier one in green.
     */
    inner class CorrectCombinationsAdapter : RecyclerView.Adapter<CorrectCombinationsAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@ViewCorrectAnsActivity)
                    .inflate(R.layout.item_expensive_items, parent, false)
            )
        }

        override fun getItemCount() = correctAnswersTwoData.correctAnswers.size

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val data = correctAnswersTwoData.correctAnswers[position]
            if(data.firstImage.isNotEmpty()){
                //set image
                Glide.with(this@ViewCorrectAnsActivity).load("http://cdn.storefront.example/thumbnail/${data.firstImage}").into(holder.ivProduct)
            }
            if(data.secondImage.isNotEmpty()){
                //set image
                Glide.with(this@ViewCorrectAnsActivity).load("http://cdn.storefront.example/thumbnail/${data.secondImage}").into(holder.ivProductI)
            }
            val firstPrice = currentFormatter.format(data.firstPrice)
            val secondPrice = currentFormatter.format(data.secondPrice)
            // Name and formatted price share one text view, with the price on the line below the
            // name.
            holder.tvProductName.text = data.firstProduct+"\n"+firstPrice
            holder.tvProductNameI.text = data.secondProduct+"\n"+secondPrice
            // The higher price wins. For example, first 800 and second 500 turns the left side
            // green with white text and the right side white with black text. Equal prices fall to
            // the else branch, which marks the right side. Both sides are set every time because
            // recycled rows keep their old backgrounds and colours.
            if(data.firstPrice > data.secondPrice){
                holder.layLeft.setBackgroundResource(R.drawable.bg_left_selected_green)
                holder.layRight.setBackgroundResource(R.drawable.bg_right_un_selected_white)
                holder.tvProductName.setTextColor(getColorFromRes(this@ViewCorrectAnsActivity,R.color.colorWhite))
                holder.tvProductNameI.setTextColor(getColorFromRes(this@ViewCorrectAnsActivity,R.color.colorBlack))
            }else{
                holder.layRight.setBackgroundResource(R.drawable.bg_right_selected_green)
                holder.layLeft.setBackgroundResource(R.drawable.bg_left_un_selected_white)
                holder.tvProductNameI.setTextColor(getColorFromRes(this@ViewCorrectAnsActivity,R.color.colorWhite))
                holder.tvProductName.setTextColor(getColorFromRes(this@ViewCorrectAnsActivity,R.color.colorBlack))
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layLeft: LinearLayout = itemView.findViewById(R.id.layLeft)
            val layRight: LinearLayout = itemView.findViewById(R.id.layRight)
            val ivProduct: AppCompatImageView = itemView.findViewById(R.id.ivProduct)
            val ivProductI: AppCompatImageView = itemView.findViewById(R.id.ivProductI)
            val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            val tvProductNameI: AppCompatTextView = itemView.findViewById(R.id.tvProductNameI)
        }
    }
}
