/*
 * Gson shape of a reply whose data holds a list of id and value pairs, with every number -1 when
 * absent.
 */
package com.galnotec.letsgoshopping.models

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class ActThreeValuesModel {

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
        var values: ArrayList<Value> = ArrayList()

    }

    /**
     * One entry in that list, pairing an integer id with an integer value.
     */
    class Value {

        @SerializedName("id")
        @Expose
        var id: Int = -1

        @SerializedName("value")
        @Expose
        var value: Int = -1

    }
}
