/*
 * Gson-mapped shape of a response reporting a count of corrected choices alongside used and
 * remaining hint and mega hint counts. Message and status stay null when absent.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MegaHintAct2Model {

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("data")
    @Expose
    var data : Data = Data()

    class Data {

        // Unlike the hint models that default to -1, these counts start at 0, so a key missing
        // from the JSON reads the same as a real zero.
        @SerializedName("count_of_corrected_choices")
        @Expose
        var countOfCorrectedChoices : Int = 0
        @SerializedName("remaining_hints_count")
        @Expose
        var remainingHintsCount : Int = 0
        @SerializedName("remaining_mega_hints_count")
        @Expose
        var remainingMegaHintsCount : Int = 0
        @SerializedName("used_hints_count")
        @Expose
        var usedHintsCount : Int = 0
        @SerializedName("used_mega_hints_count")
        @Expose
        var usedMegaHintsCount : Int = 0

    }
}
