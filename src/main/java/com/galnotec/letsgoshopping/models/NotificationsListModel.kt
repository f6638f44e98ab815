/*
 * Gson shape of a notifications reply: a total count and messages, each with its text and creation
 * time.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class NotificationsListModel {

    @SerializedName("status")
    @Expose
    var status: Int = -1

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("data")
    @Expose
    var data: Data = Data()

    class Data {
        @SerializedName("total_records")
        @Expose
        var totalRecords: Int = -1

        @SerializedName("messages")
        @Expose
        var messages: ArrayList<Message> = ArrayList()
    }

    class Message {

        @SerializedName("message")
        @Expose
        var message: String = ""

        /**
         * The creation time is kept as the server sends it, as unparsed text.
         */
        @SerializedName("created_at")
        @Expose
        var createdAt: String = ""

    }
}
