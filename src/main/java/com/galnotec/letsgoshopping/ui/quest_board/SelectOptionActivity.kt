/*
 * Works as a menu screen: setup registers this activity as the click listener for the back icon
 * and six text options, and onClick maps each view id to an action. Every option passes a newly
 * constructed target activity to openNewPage, while the back icon finishes this screen.
 */
package com.galnotec.letsgoshopping.ui.quest_board

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.ui.home.GiftHistoryActivity
import com.galnotec.letsgoshopping.ui.home.LeaderBoardActivity
import com.galnotec.letsgoshopping.utils.openNewPage
import kotlinx.android.synthetic.main.activity_select_option.*

class SelectOptionActivity : AppCompatActivity(), View.OnClickListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_option)
        setup()
    }

    private fun setup(){
        ivBack.setOnClickListener(this)
        tvLeaderBoard.setOnClickListener(this)
        tvPersonalQuest.setOnClickListener(this)
        tvDailyGift.setOnClickListener(this)
        tvCashPrize.setOnClickListener(this)
        tvPlayerCircle.setOnClickListener(this)
        tvWeeklyPot.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // An id not listed falls through the when with no action, and a null view makes the !!
        // throw.
        when(v!!.id){
            R.id.ivBack -> closeActivity()
            R.id.tvLeaderBoard -> openNewPage(this, LeaderBoardActivity())
            R.id.tvPersonalQuest -> openNewPage(this, QuestBoardActivity())
            R.id.tvDailyGift -> openNewPage(this, GiftHistoryActivity())
            R.id.tvCashPrize -> openNewPage(this, CashPrizeActivity())
            R.id.tvPlayerCircle -> openNewPage(this, PlayersCircleActivity())
            R.id.tvWeeklyPot -> openNewPage(this, WeeklyPotsActivity())
        }
    }

    // Finishes with no progress check, since this screen makes no requests.
    private fun closeActivity(){ finish() }

    override fun onBackPressed() {
        // hardware back is ignored on this screen
    }
}
