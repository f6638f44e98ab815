/*
 * Gson target for a reply with two levels of arrays: data holds Quest entries and each Quest holds
 * its own Task entries, so a reader walks quests, then tasks.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetPointsModel {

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

        @SerializedName("quests")
        @Expose
        var quests: ArrayList<Quest> = ArrayList()

    }

    class Quest {

        @SerializedName("act")
        @Expose
        var act: String = ""

        /**
         * Defaults to an empty list, so a Quest without a tasks key iterates with no tasks.
         */
        @SerializedName("tasks")
        @Expose
        var tasks: ArrayList<Task> = ArrayList()
    }

    class Task {

        @SerializedName("title")
        @Expose
        var title: String = ""

        @SerializedName("target")
        @Expose
        var target: Int = -1

        @SerializedName("coins")
        @Expose
        var coins: Int = -1

        @SerializedName("money")
        @Expose
        var money: Int = -1

        /**
         * Each Int in Task starts at -1, so after parsing -1 means the key was missing unless the
         * JSON sent -1 itself.
         */
        @SerializedName("start_range")
        @Expose
        var startRange: Int = -1

        @SerializedName("end_range")
        @Expose
        var endRange: Int = -1

        @SerializedName("achieved")
        @Expose
        var achieved: Int = -1

        @SerializedName("start")
        @Expose
        var start: Int = -1

    }
}
