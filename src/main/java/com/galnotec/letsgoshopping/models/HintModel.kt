/*
 * Gson-mapped shape of a hint response: an envelope whose data reports used and remaining counts
 * for hints and mega hints, an in_combination number, a greater_product string and one nested hint
 * with id, name, thumbnail, type and value. Missing keys leave message and status null, while
 * counts inside data stay at -1.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class HintModel {

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    /**
     * data and its nested hint start as empty objects, so data.hint.id can be read without null
     * checks even when the keys are absent, yielding -1.
     */
    @SerializedName("data")
    @Expose
    var data : Data = Data()

    class Data {

        @SerializedName("used_mega_hints_count")
        @Expose
        var usedMegaHintsCount : Int = -1
        @SerializedName("remaining_mega_hints_count")
        @Expose
        var remainingMegaHintsCount : Int = -1
        @SerializedName("used_hints_count")
        @Expose
        var usedHintsCount : Int = -1
        @SerializedName("remaining_hints_count")
        @Expose
        var remainingHintsCount : Int = -1
        @SerializedName("in_combination")
        @Expose
        var inCombination : Int = -1
        @SerializedName("greater_product")
        @Expose
        var greaterProduct : String = ""

        @SerializedName("hint")
        @Expose
        var hint : Hint = Hint()

    }

    class Hint {

        @SerializedName("id")
        @Expose
        var id : Int = -1

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("thumbnail")
        @Expose
        var thumbnail : String = ""

        /**
         * The type id is mapped as a String, not a number, so comparisons against it are on text.
         */
        @SerializedName("hint_type_id")
        @Expose
        var hintTypeId : String = ""

        @SerializedName("hint_value")
        @Expose
        var hintValue : String = ""

    }
}
