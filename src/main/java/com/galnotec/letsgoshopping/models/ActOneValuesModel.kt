/*
 * Gson shape of a reply with a status, a message and a data object holding a list of decimal
 * values; status stays -1 when absent.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActOneValuesModel {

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

        @SerializedName("values")
        @Expose
        var values: ArrayList<Double> = ArrayList()

    }
}
