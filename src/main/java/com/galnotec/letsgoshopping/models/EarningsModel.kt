/*
 * Gson target for a reply with status, message and a data object holding a session_week string and
 * an array of Record entries.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class EarningsModel {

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

        @SerializedName("records")
        @Expose
        var records: ArrayList<Record> = ArrayList()

        @SerializedName("session_week")
        @Expose
        var sessionWeek: String = ""

    }

    class Record {

        @SerializedName("final_earning")
        @Expose
        var finalEarning: Int = -1

        @SerializedName("from")
        @Expose
        var from: String = ""

        /**
         * Arrives as text while finalEarning is an Int, so compare the two only after parsing
         * amount.
         */
        @SerializedName("amount")
        @Expose
        var amount: String = ""

    }

}
