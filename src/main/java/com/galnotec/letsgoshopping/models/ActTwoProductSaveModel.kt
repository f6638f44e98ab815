/*
 * Holds the reply Gson parses from a JSON object. Each @SerializedName names the JSON key for the
 * field below it, nested objects fill Data and Milestone, and the correct_answers array fills
 * CorrectAnswer entries. Every field has a default, so a key missing from the JSON keeps that
 * default instead of failing the parse.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActTwoProductSaveModel {

    /**
     * A default of -1 here and in Milestone.reward separates a missing number from zero, unless
     * the JSON itself sends -1.
     */
    @SerializedName("status")
    @Expose
    var status: Int = -1

    @SerializedName("title")
    @Expose
    var title: String = ""

    @SerializedName("message")
    @Expose
    var message: String = ""

    @SerializedName("data")
    @Expose
    var data: Data = Data()

    @SerializedName("milestone")
    @Expose
    var milestone: Milestone = Milestone()

    @SerializedName("milestone_message")
    @Expose
    var milestoneMessage: String = ""

    /**
     * Nested rather than inner, so Gson can build it through the no-argument constructor without
     * an outer instance.
     */
    class Data {

        @SerializedName("selected_total")
        @Expose
        var selectedTotal: Double = 0.0

        /**
         * Kept as text, unlike the numeric selectedTotal, so it must be parsed before any
         * arithmetic.
         */
        @SerializedName("points")
        @Expose
        var points: String = ""

        @SerializedName("correct_answers")
        @Expose
        var correctAnswers: ArrayList<CorrectAnswer> = ArrayList()

    }

    class CorrectAnswer {

        @SerializedName("first_price")
        @Expose
        var firstPrice: Int = 0

        @SerializedName("id")
        @Expose
        var id: Int = 0

        @SerializedName("second_price")
        @Expose
        var secondPrice: Int = 0

        @SerializedName("first_product")
        @Expose
        var firstProduct: String = ""

        @SerializedName("first_image")
        @Expose
        var firstImage: String = ""

        @SerializedName("second_product")
        @Expose
        var secondProduct: String = ""

        @SerializedName("second_image")
        @Expose
        var secondImage: String = ""
    }

    class Milestone {
        @SerializedName("mile_stone_achived")
        @Expose
        var mileStoneAchived: String = ""

        @SerializedName("reward")
        @Expose
        var reward: Int = -1

        @SerializedName("reward_unit")
        @Expose
        var rewardUnit: String = ""

        @SerializedName("mile_stone")
        @Expose
        var mileStone: String = ""
    }

}
