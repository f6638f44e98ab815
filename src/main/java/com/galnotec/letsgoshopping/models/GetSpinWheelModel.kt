/*
 * Gson-mapped shape of the spin wheel response: a status and message envelope whose data holds a
 * recommended gift number and the list of wheel entries with their reward amounts. Gson builds it
 * through the no-argument constructor, so any key absent from the JSON keeps its initial value, -1
 * for numbers and empty for text and lists.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetSpinWheelModel {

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

        @SerializedName("recommended_spin_gift_no")
        @Expose
        var recommendedSpinGiftNo: Int = -1

        // This key is matched case-sensitively exactly as written, unlike the snake_case keys
        // around it, so the list stays empty if the JSON spells it any other way.
        @SerializedName("SpinWheelData")
        @Expose
        var spinWheelData: ArrayList<SpinWheelDatum> = arrayListOf()

    }

    /**
     * One wheel entry; every reward count starts at -1, so -1 marks a key the JSON left out,
     * distinct from a real 0.
     */
    class SpinWheelDatum {

        @SerializedName("gift_no")
        @Expose
        var giftNo: Int = -1

        @SerializedName("gift_description")
        @Expose
        var giftDescription: String = ""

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

    }

}
