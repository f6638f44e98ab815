/*
 * Gson shape of a redeem reply whose data carries points and money, both 0 when the JSON omits
 * them.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RedeemCoinsModel {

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

        @SerializedName("points")
        @Expose
        var points: Int = 0

        @SerializedName("money")
        @Expose
        var money: Int = 0

    }
}
