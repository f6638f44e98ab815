/*
 * Gson shape of a money log reply: a total record count plus records, each with date, source,
 * amount and balance.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MoneyLogModel {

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

        @SerializedName("records")
        @Expose
        var records: ArrayList<Record> = ArrayList()
    }

    class Record {

        @SerializedName("date")
        @Expose
        var date: String = ""

        @SerializedName("source")
        @Expose
        var source: String = ""

        /**
         * The amount arrives as text while balance is an integer, so the two need different
         * handling.
         */
        @SerializedName("amount")
        @Expose
        var amount: String = ""

        /**
         * Stays -1 when the record has no balance.
         */
        @SerializedName("balance")
        @Expose
        var balance: Int = -1

    }
}
