/*
 * Gson shape of an extra-time reply: status, message, and data giving the remaining extra-time
 * uses and the time granted.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ExtraTimeModel {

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

        @SerializedName("remaining_extra_time_count")
        @Expose
        var remainingExtraTimeCount: Int = -1

        // ActThreeActivity reads this as seconds and adds it to its countdown.
        @SerializedName("extra_time_value")
        @Expose
        var extraTimeValue: Int = 0

    }
}
