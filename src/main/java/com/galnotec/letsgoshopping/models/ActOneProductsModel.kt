/*
 * Maps a JSON payload whose data block carries count limits, a time value, remaining hint and
 * extra-time counts, and a list of products with id, name and thumbnail. Gson fills properties by
 * their @SerializedName keys, and data stays null when its key is absent.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActOneProductsModel {


    @SerializedName("data")
    @Expose
    var data: Data? = null

    @SerializedName("message")
    @Expose
    var message: String? = null

    @SerializedName("status")
    @Expose
    var status: Int? = null

    class Data {

        /**
         * These counts and the time are typed as strings, so numeric use needs parsing, and an
         * empty string stands for an absent key.
         */
        @SerializedName("min_count")
        @Expose
        var minCount = ""

        @SerializedName("max_count")
        @Expose
        var maxCount = ""

        @SerializedName("act1_time")
        @Expose
        var act1Time = ""

        @SerializedName("remaining_hint_count")
        @Expose
        var remainingHintCount: String = ""

        @SerializedName("remaining_extra_time_count")
        @Expose
        var remainingExtraTimeCount = ""

        @SerializedName("remaining_mega_hint_count")
        @Expose
        var remainingMegaHintCount = ""

        @SerializedName("products")
        @Expose
        var products: MutableList<Product> = ArrayList()

    }

    class Product {

        @SerializedName("id")
        @Expose
        var id: Int = 0

        /**
         * Defaults to false when the JSON has no isSelected key.
         */
        @SerializedName("isSelected")
        @Expose
        var isSelected = false

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("thumbnail")
        @Expose
        var thumbnail: String = ""

    }

}
