/*
 * Gson target for a reply holding status, message and a data object with a CashGifts array of
 * CashGift entries.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CashPrizeModel {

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

        // This key is capitalised unlike the others, so the JSON must match that exact case; a
        // missing array leaves an empty list.
        @SerializedName("CashGifts")
        @Expose
        var cashGifts: ArrayList<CashGift> = ArrayList()

    }

    class CashGift {

        @SerializedName("gift_no")
        @Expose
        var giftNo: Int = -1

        @SerializedName("description")
        @Expose
        var description: String = ""

        @SerializedName("money")
        @Expose
        var money: Int = -1

    }

}
