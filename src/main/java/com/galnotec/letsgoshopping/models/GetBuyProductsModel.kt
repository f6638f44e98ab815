/*
 * Gson target for a reply with status, message and a data object holding an array of Product
 * entries.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class GetBuyProductsModel {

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

        @SerializedName("products")
        @Expose
        var products: ArrayList<Product> = ArrayList()

    }

    class Product {

        /**
         * Numeric fields default to -1, and Gson keeps these initialisers when it builds through
         * the no-argument constructor, so -1 marks an absent key.
         */
        @SerializedName("id")
        @Expose
        var id: Int = -1

        @SerializedName("price")
        @Expose
        var price: Int = -1

        @SerializedName("product_id")
        @Expose
        var productId: String = ""

        @SerializedName("coin")
        @Expose
        var coin: Int = -1

    }

}
