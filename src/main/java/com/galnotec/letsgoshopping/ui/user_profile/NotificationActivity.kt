/*
 * Shows a paged list of notification messages fetched through NotificationsListViewModel with the
 * stored auth token. setup registers the observer before the first request, so each response
 * reaches onChanged. onChanged appends messages to notificationList, updates the empty warning and
 * the load-more link, and creates or refreshes the inner adapter. The adapter reads
 * notificationList directly, so that list drives both the paging offset and the displayed rows.
 * Leaving the screen is blocked while the progress overlay is visible.
 */
package com.galnotec.letsgoshopping.ui.user_profile

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.galnotec.letsgoshopping.R
import com.galnotec.letsgoshopping.helpers.PrefHelper
import com.galnotec.letsgoshopping.models.NotificationsListModel
import com.galnotec.letsgoshopping.utils.alertInternet
import com.galnotec.letsgoshopping.utils.getNotificationTime
import com.galnotec.letsgoshopping.utils.isInternetAvailable
import com.galnotec.letsgoshopping.utils.showToast
import com.galnotec.letsgoshopping.view_models.NotificationsListViewModel

class NotificationActivity : AppCompatActivity(), View.OnClickListener {
    /**
     * Set by showProgress and hideProgress; while true, closeActivity ignores back and close taps
     * until a response hides the overlay.
     */
    private var isProgressShow = false
    private lateinit var prefHelper: PrefHelper
    private lateinit var notificationAdapter: NotificationAdapter
    private lateinit var notificationModel: NotificationsListViewModel
    /**
     * Grows with each successful page and is never cleared here; its size is both the next
     * request's offset and the adapter's item count.
     */
    private var notificationList = ArrayList<NotificationsListModel.Message>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_notification)

        prefHelper = PrefHelper(this)
        setup()
    }

    private fun setup() {
        findViewById<AppCompatImageView>(R.id.ivBack).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.tvLoadMore).setOnClickListener(this)
        findViewById<RecyclerView>(R.id.rView).layoutManager = LinearLayoutManager(this)

        // The observer call must come first because it is where notificationModel is assigned;
        // getNotificationsData uses that lateinit field and would throw if called before it.
        observerNotificationResponse()
        getNotificationsData()
    }

    private fun showProgress() {
        isProgressShow = true
        findViewById<View>(R.id.layProgress).visibility = View.VISIBLE
    }

    private fun hideProgress() {
        isProgressShow = false
        findViewById<View>(R.id.layProgress).visibility = View.GONE
    }

    private fun getNotificationsData() {
        // When offline the request is skipped and no progress is shown, so the user can still
        // leave the screen.
        if (!isInternetAvailable(this)) {
            alertInternet(this)
            return
        }
        showProgress()
        // The number of already loaded messages is passed as the paging offset
        notificationModel.callNotificationMethod(
            "Bearer ${prefHelper.getString("pref_auth_token")!!}",
            notificationList.size.toString()
        )
    }

    private fun observerNotificationResponse() {
        notificationModel =
            ViewModelProvider(this).get(NotificationsListViewModel::class.java).also {
                // notificationListModel is nullable; if it is null, no observer is attached and
                // responses never update the screen.
                it.notificationListModel?.observe(this, object : Observer<NotificationsListModel>{
                    override fun onChanged(model: NotificationsListModel?) {
                        // Progress is hidden before any check, so a null or failed response also
                        // unblocks closing.
                        hideProgress()
                        if (model == null) return
                        // Status 1 counts as success; any other status shows the server message as
                        // a toast and leaves the list unchanged.
                        if (model.status == 1) {
                            model.data.messages.forEach {
                                notificationList.add(it)
                            }
                            checkNotificationWarning()
                            checkLoadMoreVisibility(model)
                            // The first successful page creates the adapter, and later pages only
                            // notify it because it reads the same list; the adapter is set on the
                            // RecyclerView again each time.
                            if (!this@NotificationActivity::notificationAdapter.isInitialized) {
                                notificationAdapter = NotificationAdapter()
                            } else {
                                notificationAdapter.notifyDataSetChanged()
                            }
                            findViewById<RecyclerView>(R.id.rView).adapter = notificationAdapter
                        } else {
                            showToast(this@NotificationActivity, model.message)
                        }
                    }

                })
            }
    }

    /**
     * The warning shows when nothing has loaded, for example when the first page returns zero
     * messages.
     */
    private fun checkNotificationWarning() {
        if (notificationList.isEmpty()) findViewById<AppCompatTextView>(R.id.tvWaning).visibility =
            View.VISIBLE
        else findViewById<AppCompatTextView>(R.id.tvWaning).visibility = View.GONE
    }

    /**
     * For example, with totalRecords 25 and 20 loaded the link stays visible; a next page of 5
     * brings the size to 25 and hides it.
     */
    private fun checkLoadMoreVisibility(cModel: NotificationsListModel) {
        if (cModel.data.totalRecords == notificationList.size) findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility =
            View.GONE
        else findViewById<AppCompatTextView>(R.id.tvLoadMore).visibility = View.VISIBLE
    }

    /**
     * A null view has no id, so it matches neither branch and nothing happens.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.ivBack -> {
                closeActivity()
            }
            R.id.tvLoadMore -> {
                getNotificationsData()
            }
        }
    }

    private fun closeActivity() {
        if (!isProgressShow) finish()
    }

    /**
     * Back presses go through closeActivity, so they are ignored while a request is in progress.
     */
    override fun onBackPressed() {
        closeActivity()
    }

    inner class NotificationAdapter : RecyclerView.Adapter<NotificationAdapter.ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return ViewHolder(
                LayoutInflater.from(this@NotificationActivity)
                    .inflate(R.layout.item_notifications, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return notificationList.size
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // getNotificationTime formats each message's createdAt value for display.
            holder.tvDate.text = notificationList[position].createdAt.getNotificationTime()
            holder.tvMessage.text = notificationList[position].message
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var tvDate: AppCompatTextView = itemView.findViewById(R.id.tvDate)
            var tvMessage: AppCompatTextView = itemView.findViewById(R.id.tvMessage)

        }
    }
}
