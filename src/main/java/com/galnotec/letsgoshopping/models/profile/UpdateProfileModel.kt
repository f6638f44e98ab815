/*
 * Gson shape of a profile update reply; data and its user both stay null when absent, so readers
 * must check each before reading name, email, money or points.
 */
package com.galnotec.letsgoshopping.models.profile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UpdateProfileModel {

    @SerializedName("status")
    @Expose
    var status : Int = -1

    @SerializedName("message")
    @Expose
    var message : String = ""

    @SerializedName("data")
    @Expose
    var data : Data? = null

    class Data{

        @SerializedName("user")
        @Expose
        var user : User? = null

    }

    class User{

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("email")
        @Expose
        var email: String = ""

        /**
         * Money and points default to 0 here.
         */
        @SerializedName("money")
        @Expose
        var money : Int = 0

        @SerializedName("points")
        @Expose
        var points : Int = 0

    }
}
