/*
 * Maps a JSON payload whose data block carries remaining extra-time, hint and mega-hint counts as
 * integers, a time string and a list of products with price, room, country and timestamp fields.
 * Gson fills each property from its @SerializedName key; data stays null when absent, and product
 * fields missing from the JSON keep the defaults shown.
 */
package com.galnotec.letsgoshopping.models

import com.galnotec.letsgoshopping.utils.COUNTRY_ID
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActThreeProductsModel {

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
        var remainingExtraTimeCount = 0

        /**
         * The JSON keys here are spelled remaning_, unlike in ActOneProductsModel; the annotation
         * string, not the property name, picks the key.
         */
        @SerializedName("remaning_hint_count")
        @Expose
        var remainingHintCount = 0

        @SerializedName("remaning_mega_hint_count")
        @Expose
        var remainingMegaHintCount = 0

        @SerializedName("act3_time")
        @Expose
        var act3_time = ""

        @SerializedName("products")
        @Expose
        var products = ArrayList<Product>()

    }

    class Product {

        /**
         * Typed Any?, so Gson stores whatever JSON value arrives, with numbers read as Double.
         */
        @SerializedName("act_number")
        @Expose
        var actNumber: Any? = null

        @SerializedName("created_at")
        @Expose
        var createdAt: String? = null

        @SerializedName("hint_type_id")
        @Expose
        var hintTypeId: Any? = null

        @SerializedName("hint_value")
        @Expose
        var hintValue: Any? = null

        @SerializedName("id")
        @Expose
        var id: Int = 0

        @SerializedName("price")
        @Expose
        var price: Int? = null

        @SerializedName("updated_at")
        @Expose
        var updatedAt: String? = null

        /**
         * Without a country_id key the product takes the shared COUNTRY_ID constant.
         */
        @SerializedName("country_id")
        @Expose
        var countryId: Int = COUNTRY_ID

        @SerializedName("room_id")
        @Expose
        var roomId: Int = -1

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("thumbnail")
        @Expose
        var thumbnail: String = ""

    }

}
