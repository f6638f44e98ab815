/*
 * Gson shape of a registration reply carrying the user's id, name, promocode, email, money and
 * points; data and user stay null when absent.
 */
package com.galnotec.letsgoshopping.models.registration

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class RegisterModel {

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

        /**
         * Numbers here default to -1, unlike the 0 defaults in the profile update reply.
         */
        @SerializedName("id")
        @Expose
        var id : Int = -1

        @SerializedName("name")
        @Expose
        var name: String = ""

        @SerializedName("promocode")
        @Expose
        var promocode : String = ""

        @SerializedName("email")
        @Expose
        var email: String = ""

        @SerializedName("money")
        @Expose
        var money : Int = -1

        @SerializedName("points")
        @Expose
        var points : Int = -1
    }
}
