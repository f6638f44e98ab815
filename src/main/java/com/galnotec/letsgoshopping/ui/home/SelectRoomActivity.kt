/*
 * Loads the list of rooms for the country in COUNTRY_ID and shows them as tappable rows that open
 * the amount screen. onCreate builds the PrefHelper, then setup registers the response observer
 * and sends the request. The observer hides the progress layer, stores the rooms, and then either
 * binds the adapter or handles an expired session or an error. The isProgressShow flag links the
 * progress methods to closeActivity, so the screen cannot be closed while a request is pending.
 */
package com.galnotec.letsgoshopping.ui.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blogspot.atifsoftwares.animatoolib.Animatoo
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.ActOneRoomsModel
import com.galnotec.letsgoshopping.ui.amount.SelectAmountActOneActivity
import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.alertSessionExpire
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.openNewPage
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.utils.soundOnButtonTap
import com.galnotec.letsgoshopping.view_models.ActOneRoomsViewModel
import kotlinx.android.synthetic.main.activity_select_room.*
import org.json.JSONObject

class SelectRoomActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * True only between showProgress and hideProgress; closeActivity reads it to block leaving
     * while a request is open.
     */
    private var isProgressShow: Boolean = false
    private var roomModel: ActOneRoomsViewModel? = null
    /**
     * Replaced by each response; the adapter reads this property on every call, so it always uses
     * the latest list.
     */
    var roomsList = arrayListOf<ActOneRoomsModel.Room>()
    private lateinit var prefHelper: PrefHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_room)
        // Must be set before setup, because getRooms reads the auth token and onClick reads sound
        // settings from it.
        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        ivBack.setOnClickListener(this)

        // The observer call also creates roomModel, so it must come first; otherwise roomModel is
        // still null, the request is skipped and the progress layer stays visible.
        observerRoomResponse()
        getRooms()
    }


    private fun getRooms() {
        // With no connection, progress is never shown, so the back icon keeps working.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        // The header is the stored token prefixed with "Bearer ", and the body is the JSON from
        // addRoomData.
        roomModel?.callRoomsMethod("Bearer ${prefHelper.getString("pref_auth_token")!!}", addRoomData())
    }

    private fun addRoomData(): String {
        return JSONObject().apply {
            // The result is a one-field object such as {"country_id": COUNTRY_ID}.
            put("country_id", COUNTRY_ID)
        }.toString()
    }

    private fun showProgress() {
        isProgressShow = true
        layProgress.visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        layProgress.visibility = View.GONE
    }

    private fun observerRoomResponse() {
        roomModel = ViewModelProvider(this).get(ActOneRoomsViewModel::class.java)
        roomModel?.actOneRoomsModel?.observe(this, Observer { roomsModel ->
            hideProgress()
            roomsModel?.apply {
                roomsList = data.rooms
                roomsList.sortBy { it.name }
                // The shuffle runs after the sort, so rows appear in random order on each load.
                roomsList.shuffle()
                // Status 1 shows the list, 2 ends the session, and any other value shows the
                // warning and the server message.
                if (status == 1) {
                    rView.adapter = RoomsAdapter()
                    tvTitle.visibility = View.VISIBLE
                    tvWaning.visibility = View.GONE
                } else if (status == 2) {
                    alertSessionExpire(this@SelectRoomActivity)
                } else {
                    tvTitle.visibility = View.GONE
                    tvWaning.visibility = View.VISIBLE
                    showToast(this@SelectRoomActivity, message!!)
                }
            }
        })
    }

    override fun onClick(v: View?) {
        soundOnButtonTap(prefHelper)
        // Only ivBack is registered with this listener.
        when (v!!.id) {
            R.id.ivBack -> {
                closeActivity()
            }

        }
    }

    private fun closeActivity() {
        // Taps during a pending request are ignored.
        if (!isProgressShow) {
            finish()
            Animatoo.animateSlideLeft(this)
        }
    }

    override fun onBackPressed() {
        // System back is ignored; the screen is closed only through the back icon
    }

    inner class RoomsAdapter : RecyclerView.Adapter<RoomsAdapter.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(LayoutInflater.from(this@SelectRoomActivity).inflate(R.layout.item_select_room, parent, false))
        }

        override fun getItemCount(): Int {
            return roomsList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.tvRoomName.text = roomsList[position].name
            holder.layMain.setOnClickListener {
                soundOnButtonTap(prefHelper)
                val bundle = Bundle().apply {
                    putInt("roomId", roomsList[position].id)
                    putString("roomName", roomsList[position].name)
                    putInt("countryId", COUNTRY_ID)
                }
                // The bundle carries the tapped room's id and name plus the country id.
                openNewPage(this@SelectRoomActivity, SelectAmountActOneActivity(), bundle)
            }
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val layMain: RelativeLayout = itemView.findViewById(R.id.layMain)
            val tvRoomName: AppCompatTextView = itemView.findViewById(R.id.tvRoomName)
        }
    }

}
