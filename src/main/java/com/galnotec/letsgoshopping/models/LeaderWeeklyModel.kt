/*
 * Gson-mapped shape of a weekly leader list: a nullable message and status around an array of
 * entries, each with an id, name, email, phone and count.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeaderWeeklyModel {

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

        @SerializedName("id")
        @Expose
        var id : Int = -1

        @SerializedName("name")
        @Expose
        var name : String = ""

        @SerializedName("email")
        @Expose
        var email : String = ""

        @SerializedName("phone")
        @Expose
        var phone : String = ""

        // Starts at -1, so a missing count differs from a real zero.
        @SerializedName("count")
        @Expose
        var count : Int = -1

    }

}
