/*
 * Maps a JSON payload of status, title and message, a data block with selected total, points and
 * correct answers, and a milestone block with reward details. Gson fills each property from its
 * @SerializedName key, and any key absent from the JSON leaves the default shown.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActOneProductSaveModel {

    /**
     * Unlike milestone, data has no default object and stays null when the key is absent, so
     * callers must null-check it.
     */
    @SerializedName("data")
    @Expose
    var data: Data? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    @SerializedName("title")
    @Expose
    var title: String = ""

    @SerializedName("message")
    @Expose
    var message: String = ""


    @SerializedName("milestone")
    @Expose
    var milestone: Milestone = Milestone()

    @SerializedName("milestone_message")
    @Expose
    var milestoneMessage: String = ""

    class Milestone {


        @SerializedName("mile_stone_achived")
        @Expose
        var mileStoneAchived = ""


        /**
         * Stays -1 when the key is absent, which keeps a missing reward apart from a zero one.
         */
        @SerializedName("reward")
        @Expose
        var reward = -1


        @SerializedName("reward_unit")
        @Expose
        var rewardUnit = ""

        @SerializedName("mile_stone")
        @Expose
        var mileStone = ""

    }


    class Data {

        @SerializedName("selected_total")
        @Expose
        var selectedTotal = 0.0

        @SerializedName("points")
        @Expose
        var points = ""

        @SerializedName("correct_answers")
        @Expose
        var correctAnswers: MutableList<CorrectAnswer> = ArrayList()

    }



    class CorrectAnswer {

        @SerializedName("id")
        @Expose
        var id: Int = 0

        @SerializedName("price")
        @Expose
        var price = 0.0

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("thumbnail")
        @Expose
        var thumbnail: String = ""

    }
}
