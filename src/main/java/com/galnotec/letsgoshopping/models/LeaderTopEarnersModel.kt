/*
 * Gson shape of a reply listing names with integer money amounts; unlike most replies, message and
 * status stay null when absent.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeaderTopEarnersModel {

    @SerializedName("message")
    @Expose
    var message : String? = null

    @SerializedName("status")
    @Expose
    var status : Int? = null

    @SerializedName("data")
    @Expose
    var data : ArrayList<Datum> = arrayListOf()

    class Datum {

        @SerializedName("name")
        @Expose
        var name : String = ""

        // Stays -1 when the entry has no amount.
        @SerializedName("money_amount")
        @Expose
        var moneyAmount : Int = -1

    }

}
