/*
 * Gson shape of a reply listing names with integer "wons" counts directly under data; a missing
 * count stays -1.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class WeeklyPotModel {

    @SerializedName("status")
    @Expose
    var status: Int = -1

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("data")
    @Expose
    var data: ArrayList<Datum> = ArrayList()

    class Datum {

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("wons")
        @Expose
        var wons: Int = -1

    }
}
