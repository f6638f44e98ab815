/*
 * Requests a notification list for a token and a records string via NotificationsListRepo and
 * exposes the repository's LiveData; unlike the other view models here, it reads the repository's
 * response property instead of calling getResponse.
 */
package com.galnotec.letsgoshopping.view_models

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import com.galnotec.letsgoshopping.models.NotificationsListModel
import com.galnotec.letsgoshopping.respository.NotificationsListRepo
import com.galnotec.letsgoshopping.utils.printValue

class NotificationsListViewModel(application: Application) : AndroidViewModel(application) {

    var repository: NotificationsListRepo? = NotificationsListRepo(application)
    var notificationListModel: LiveData<NotificationsListModel>? = null
    var notificationMediator: MediatorLiveData<NotificationsListModel>? = MediatorLiveData()


    init {
        notificationApiResponse()
    }


    fun callNotificationMethod(token: String,records:String) {
        repository?.getNotifications(token,records)
    }


    private fun notificationApiResponse() {
        // If repository or its response is null, the !! on the next line throws while the view
        // model is being constructed.
        notificationListModel = repository?.response
        notificationMediator?.addSource(notificationListModel!!) {
            "Notifications List View Model 42 Lines".printValue()
        }
    }


}
