/*
 * Maps a JSON reply to objects: an optional data object holding three counts, a time string and an
 * array of Product entries, plus message and status.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActTwoProductsModel {

    /**
     * These three top-level fields default to null, unlike the other models, so a missing key
     * stays null and readers must check it before use.
     */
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

        @SerializedName("remaining_extra_time_count")
        @Expose
        var remainingExtraTimeCount: Int = 0

        @SerializedName("remaning_mega_hint_count")
        @Expose
        var remainingMegaHintCount: Int = 0

        @SerializedName("remaning_hint_count")
        @Expose
        var remaningHintCount: Int = 0

        @SerializedName("act2_time")
        @Expose
        var act2Time: String = ""

        @SerializedName("products")
        @Expose
        var products: ArrayList<Product> = ArrayList()

    }

    class Product {

        @SerializedName("id")
        @Expose
        var id: Int = 0

        /**
         * Nullable, so it has three states: true, false, or null when the key is absent and
         * nothing has set it.
         */
        @SerializedName("isLeftSelected")
        @Expose
        var isLeftSelected: Boolean? = null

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

}
