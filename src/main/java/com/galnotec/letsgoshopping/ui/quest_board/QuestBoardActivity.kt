/*
 * Shows the player's quests as a list grouped into numbered acts. On creation the activity gets a
 * GetPointsViewModel, subscribes to its pointsModel, and then requests the points data with the
 * stored bearer token. A progress overlay is shown until a response arrives. Each successful
 * response replaces targetsList and appends one header and one row per task to layTargets, and an
 * empty quest list shows tvWaning instead. isProgressShow links the request path to closeActivity,
 * so the back icon cannot close the screen while a request is pending.
 */
package com.galnotec.letsgoshopping.ui.quest_board

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.GetPointsModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.GetPointsViewModel
import kotlinx.android.synthetic.main.activity_quest_board.*
import kotlinx.android.synthetic.main.item_quest_board.view.*

class QuestBoardActivity : AppCompatActivity(), View.OnClickListener {
    private lateinit var questModel:GetPointsViewModel
    private lateinit var prefHelper:PrefHelper
    // True from showProgress until the observer calls hideProgress; read by closeActivity.
    private var isProgressShow = false

    private var targetsList = ArrayList<GetPointsModel.Quest>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quest_board)
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)

        // Must run first because it assigns the lateinit questModel; calling getPointsApiData
        // before it would throw when questModel is read.
        observerQuestBoardResponse()
        getPointsApiData()
    }

    private fun showProgress(){
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }
    private fun hideProgress(){
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun getPointsApiData(){
        // When offline only the alert is shown and no overlay appears, so the screen stays
        // closable.
        if (!isInternetAvailable(this)){
            alertInternet(this)
            return
        }
        showProgress()
        // A saved token must exist; a null preference value makes the !! throw before the call is
        // made.
        questModel.callGetPointsMethod("Bearer ${prefHelper.getString("pref_auth_token")!!}")
    }

    private fun observerQuestBoardResponse(){
        questModel = ViewModelProvider(this).get(GetPointsViewModel::class.java)
        questModel.pointsModel?.observe(this, Observer {
            hideProgress()
            if (it != null) {
                // Status 1 is success, 2 goes to alertSessionExpire, and any other status shows
                // the server message as a toast.
                if (it.status == 1){
                    if (it.data.quests.isNotEmpty()){
                        targetsList = it.data.quests
                        tvWaning.visibility = View.GONE
                        for (i in targetsList.indices){
                            setupData(i)
                        }//end of outer loop
                    }else{
                        tvWaning.visibility = View.VISIBLE
                    }
                }else if (it.status == 2){
                    alertSessionExpire(this)
                }else{
                    showToast(this, it.message)
                }
            }
        })
    }

    // actNumber indexes targetsList but is shown 1-based, so index 0 gives a header of the act
    // string followed by 1. For a task with achieved 3 and target 5, the row text is 3/5 and the
    // bar gets max 5 and progress 3. Views are inflated without a parent and appended to
    // layTargets in list order.
    private fun setupData(actNumber:Int){
        val layInflater = LayoutInflater.from(this)
        val actView = layInflater.inflate(R.layout.item_act_header, null, false)
        val tvHeader = actView.findViewById<AppCompatTextView>(R.id.tvHeader)
        tvHeader.text = "${getString(R.string.act)} ${(actNumber + 1).toString()}"
        layTargets.addView(actView)
        for (index in 0 until targetsList[actNumber].tasks.size){
            val view = layInflater.inflate(R.layout.item_quest_board, null, false)
            val task:GetPointsModel.Task = targetsList[actNumber].tasks[index]
            view.findViewById<AppCompatTextView>(R.id.tvCoins).text = task.coins.toString()
            view.findViewById<AppCompatTextView>(R.id.tvTitle).text = task.title
            val progText = "${task.achieved}/${task.target}"
            view.tvTarget.text = progText
            view.pBarI.max = task.target
            view.pBarI.progress = task.achieved
            layTargets.addView(view)
        }
    }

    override fun onClick(v: View?) {
        when(v!!.id){
            R.id.ivBack -> closeActivity()
        }
    }

    private fun closeActivity(){
        if (!isProgressShow) finish()
    }

    override fun onBackPressed() {
        // hardware back is ignored on this screen
    }
}
