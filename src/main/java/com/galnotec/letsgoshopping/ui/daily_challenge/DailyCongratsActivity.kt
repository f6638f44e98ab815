/*
 * Shows the result screen at the end of a daily challenge round. It is built from a title, a
 * description and a JSON products payload passed in the launching intent. setup parses the
 * payload, fills the header and gives its earnings list to the inner adapter. It then picks one of
 * two modes: when the isSorryAct extra is present it relabels the buttons and hides the replay and
 * timer views; otherwise it starts a per-second countdown on a main-thread Handler and a confetti
 * burst. The Handler is the only state shared by the timer, the click handler and onDestroy, so
 * each of them checks that it was initialised before clearing its queued callbacks.
 */
package com.galnotec.letsgoshopping.ui.daily_challenge

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.daily_challenge.Earning
import com.galnotec.letsgoshopping.models.daily_challenge.SaveProductsData
import com.galnotec.letsgoshopping.utils.convertSecondToComponents
import com.galnotec.letsgoshopping.utils.openHomePage
import kotlinx.android.synthetic.main.activity_daily_congrats.*
import nl.dionsegijn.konfetti.KonfettiView
import nl.dionsegijn.konfetti.models.Shape
import nl.dionsegijn.konfetti.models.Size

class DailyCongratsActivity : AppCompatActivity(), View.OnClickListener {
    private var prefHelper: PrefHelper? = null
    private lateinit var productsData: SaveProductsData
    /**
     * Starts empty and is replaced by the parsed earnings in setup before the adapter is attached,
     * so the adapter's first count comes from the payload.
     */
    private var winnersList: ArrayList<Earning> = arrayListOf()
    /**
     * Created only by startNewSessionTimer, which runs only outside sorry mode, so every use must
     * first pass an isInitialized check.
     */
    private lateinit var hHandler: Handler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_daily_congrats)
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        tvHome.setOnClickListener(this)
        tvPlayAgain.setOnClickListener(this)
        rView.layoutManager = LinearLayoutManager(this)

        val title = intent.getStringExtra("title")
        val description = intent.getStringExtra("description")
        tvTitle.text = title
        tvDescription.text = description
        // Gson returns null when the extra is absent, and the !! then throws, so the launching
        // screen must always supply productsData.
        productsData =
            Gson().fromJson(intent.getStringExtra("productsData"), SaveProductsData::class.java)!!
        winnersList = productsData.earnings
        rView.adapter = WinnersAdapter()

        // Only the key's presence is tested, so any value, even false, selects sorry mode.
        if (intent.hasExtra("isSorryAct")){
            tvCongrats.text = getString(R.string.sorry_title)
            tvHome.text =  getString(R.string.bt_try_again)
            tvPlayAgain.visibility = View.GONE
            tvImprove.visibility = View.GONE

        }else{
            // Shows the full remaining time at once, because the timer's first update arrives only
            // a second later.
            tvImprove.text =
                "${getString(R.string.improve_cash_prize_i)} ${convertSecondToComponents(productsData.slot_ends_in)}"
            startNewSessionTimer(productsData.slot_ends_in)
            startCelebrationAnimation()
        }


    }

    // Counts down once per second, updating the remaining-time label
    private fun startNewSessionTimer(endsInSeconds: Long) {
        // Each call creates a fresh Handler and posts one delayed tick; the tick shows
        // endsInSeconds - 1 and calls this method again with that value while it stays above zero.
        // Starting at 3, the label reads 2, then 1, then 0 a second apart, and then stops;
        // starting at 0 or below, it shows -1 once.
        hHandler = Handler(Looper.getMainLooper())
        hHandler.postDelayed({
            tvImprove.text =
                "${getString(R.string.improve_cash_prize_i)} ${
                    convertSecondToComponents(
                        endsInSeconds - 1
                    )
                }"
            if (endsInSeconds - 1 > 0) startNewSessionTimer(endsInSeconds - 1)
        }, 1000)

    }


    private fun startCelebrationAnimation() {
        // Emits particles for 5000 ms from a strip at x 400 to 500 just above the top edge (y
        // -50), in every direction; each particle lives 2000 ms and fades out.
        viewKonfetti.build()
            .addColors(Color.parseColor("#287CBA"), Color.parseColor("#FEC330"), Color.parseColor("#DC564D"))
            .setDirection(0.0, 359.0)
            .setSpeed(1f, 5f)
            .setFadeOutEnabled(true)
            .setTimeToLive(2000L)
            .addShapes(Shape.Square, Shape.Circle)
            .addSizes(Size(12))
            .setPosition(400f, 500F, -50f, -50f)
            .streamFor(300, 5000L)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tvHome -> {
                openHomePage(this)
            }
            R.id.tvPlayAgain -> {
                // Pending countdown ticks are dropped before the activity closes, so no tick runs
                // against a finishing screen.
                if (this::hHandler.isInitialized) {
                    hHandler.removeCallbacksAndMessages(null);
                }
                finish()
            }
        }
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    override fun onDestroy() {
        // Clears any queued countdown tick so that it cannot update views after the activity is
        // destroyed.
        if (this::hHandler.isInitialized) {
            hHandler.removeCallbacksAndMessages(null);
        }
        super.onDestroy()
    }

    /**
     * Shows each earning as its name plus its currency-prefixed money. It reads the activity's
     * winnersList directly, so a later replacement of that list is not shown without notifying the
     * adapter.
     */
    inner class WinnersAdapter : RecyclerView.Adapter<WinnersAdapter.ViewHolder>() {
        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val tvProductName: AppCompatTextView = itemView.findViewById(R.id.tvProductName)
            val tvCorrectAmount: AppCompatTextView = itemView.findViewById(R.id.tvCorrectAmount)
        }


        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val view = LayoutInflater.from(this@DailyCongratsActivity)
                .inflate(R.layout.item_winnings, parent, false)
            return ViewHolder(view)
        }

        override fun getItemCount(): Int {
            return winnersList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvProductName.text = winnersList.get(position).name
            // money is shown through its plain toString, with no amount formatting applied.
            holder.tvCorrectAmount.text =
                "${getString(R.string.currency_sign)}${winnersList.get(position).money.toString()}"
        }
    }
}
