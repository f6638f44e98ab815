/*
 * Gson-mapped shape of a gift history response: a status and message envelope whose data is a JSON
 * array of entries, each giving a member day and its label, the gift number and description, a
 * graphic, a claimed flag and the reward amounts. Since every field has a default, Gson uses the
 * no-argument constructor, and missing keys leave -1 in numbers and empty strings in text.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GiftHistoryModel {

    @SerializedName("status")
    @Expose
    var status: Int = -1

    @SerializedName("message")
    @Expose
    var message: String = ""

    /**
     * Here data is an array rather than an object, so a response without it yields an empty list,
     * not null.
     */
    @SerializedName("data")
    @Expose
    var data: ArrayList<Datum> = arrayListOf()

    class Datum {

        @SerializedName("member_day")
        @Expose
        var memberDay: String = ""

        @SerializedName("member_day_label")
        @Expose
        var memberDayLabel: String = ""

        @SerializedName("gift_no")
        @Expose
        var giftNo: Int = -1

        @SerializedName("gift_description")
        @Expose
        var giftDescription: String = ""

        @SerializedName("graphic")
        @Expose
        var graphic: String = ""

        // claimed is held as a String, not a Boolean, so any true or false reading has to be taken
        // from its text.
        @SerializedName("claimed")
        @Expose
        var claimed: String = ""

        @SerializedName("coins")
        @Expose
        var coins: Int = -1

        @SerializedName("money")
        @Expose
        var money: Int = -1

        @SerializedName("extra_seconds")
        @Expose
        var extraSeconds: Int = -1

        @SerializedName("hints")
        @Expose
        var hints: Int = -1

        @SerializedName("mega_hints")
        @Expose
        var megaHints: Int = -1

        // This entry carries a day string as well as member_day; the weekly model has day_counter
        // instead.
        @SerializedName("day")
        @Expose
        var day: String = ""

    }

}
